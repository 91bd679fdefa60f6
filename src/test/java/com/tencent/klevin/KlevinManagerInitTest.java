/*
 * Tests KlevinManager.init under Robolectric: one full successful run and each way init reports an
 * error. The init helper stores the listener's result in an array and returns it right away. It
 * therefore relies on init calling the listener before returning, and the other test classes use
 * it the same way.
 */
package com.tencent.klevin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.tencent.klevin.core.ad.AdErrorCode;
import com.tencent.klevin.core.ad.AdType;
import com.tencent.klevin.listener.InitializationListener;
import com.tencent.klevin.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KlevinManagerInitTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // "success", or the error code that the listener got.
    static String init(Context context, KlevinConfig config) {
        // Stays null if init returns without telling the listener.
        String[] result = new String[1];
        KlevinManager.getInstance().init(context, config, new InitializationListener() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onError(int code, String msg) {
                result[0] = String.valueOf(code);
            }
        });
        return result[0];
    }

    @Test
    public void initRunsEveryStep() {
        assertEquals("success", init(context, new KlevinConfig("10001", "1.0", "org.example.host", true)));
        KlevinManager manager = KlevinManager.getInstance();
        assertTrue(manager.isInitialized());
        // The reward cache lives under klevin/reward in the external files dir.
        assertEquals(new File(context.getExternalFilesDir(""), "klevin/reward").getPath(), manager.getCachePath(AdType.REWARD_AD));
        assertFalse(manager.getOaid().isEmpty());
        // The OAID is stored in the SDK preferences under the key OAID.
        assertEquals(manager.getOaid(), PrefsUtil.getString(context, "OAID", ""));
        assertEquals(10001, manager.getAppInfo().appId);
        assertEquals(Build.MODEL, manager.getDevice().model);
    }

    @Test
    public void initErrors() throws Exception {
        KlevinConfig config = new KlevinConfig("10001", "1.0", "org.example.host", true);
        // A null context, a call off the main thread and a null config all give SDK_INIT_ERROR.
        assertEquals(String.valueOf(AdErrorCode.SDK_INIT_ERROR.code), init(null, config));
        String[] offMain = new String[1];
        Thread thread = new Thread(() -> offMain[0] = init(context, config));
        thread.start();
        thread.join();
        assertEquals(String.valueOf(AdErrorCode.SDK_INIT_ERROR.code), offMain[0]);
        assertEquals(String.valueOf(AdErrorCode.SDK_INIT_ERROR.code), init(context, null));
        // A non-numeric app id such as app is a config error.
        assertEquals(String.valueOf(AdErrorCode.SDK_INIT_CONFIG_ERROR.code),
                init(context, new KlevinConfig("app", "1.0", "org.example.host", true)));

        // Has no external files dir and returns itself as its application context, so unwrapping
        // it does not reach the real application's storage.
        Context noStorage = new ContextWrapper(context) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        assertEquals("success", init(context, config));
        // Outside the test environment a repeat call redoes nothing, so nothing fails.
        assertEquals("success", init(noStorage, new KlevinConfig("10001", "1.0", "org.example.host", false)));
        // With the flag true the steps run again, and the missing storage makes init fail with
        // SDK_INIT_EXCEPTION.
        assertEquals(String.valueOf(AdErrorCode.SDK_INIT_EXCEPTION.code), init(noStorage, config));
    }
}
