/*
 * Runs the SDK end to end against AdServer and asserts nothing. The server's base URL goes into
 * the ad.server.url system property before init. The three loads are issued right after init
 * without waiting for its callback. The run ends once four lines, one per listener, are in got,
 * and then prints every report the server collected.
 */
package example;

import android.content.Context;

import com.tencent.klevin.Await;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.listener.InitializationListener;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host app's part, under Robolectric: starts the stand-in ad server, points the SDK at it,
 * inits the SDK and loads one ad of each type, printing what each listener got.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Lines from the listener callbacks, which may arrive on other threads; its size is the stop
     * condition.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    private void print(String line) {
        System.out.println(line);
        got.add(line);
    }

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        // Set before init and the loads, so code that reads the property during them sees the
        // local server.
        System.setProperty("ad.server.url", server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        // The init listener adds one line whichever way init ends.
        KlevinManager.getInstance().init(context, new KlevinConfig("10001", "1.0", context.getPackageName(), false),
                new InitializationListener() {
                    @Override
                    public void onSuccess() {
                        print("init: success, OAID " + KlevinManager.getInstance().getOaid());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        print("init: error " + code + " " + msg);
                    }
                });
        // Position 1001 is the splash row of AdServer's table, with an image creative.
        KlevinManager.getInstance().loadAd(new SplashAdRequest(1001, 1), new SplashAd.SplashAdLoadListener() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                print("splash: loaded " + ad);
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                print("splash: error " + code + " " + msg);
            }
        });
        // Position 1002 is the reward row, with a video creative.
        KlevinManager.getInstance().loadAd(new RewardAdRequest(1002, 1), new RewardAd.RewardAdLoadListener() {
            @Override
            public void onAdLoaded(RewardAd ad) {
                print("reward: loaded " + ad);
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                print("reward: error " + code + " " + msg);
            }
        });
        // Position 1003 is the interstitial row, with an image creative.
        KlevinManager.getInstance().loadAd(new InterstitialAdRequest(1003, 1), new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                print("interstitial: loaded " + ad);
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                print("interstitial: error " + code + " " + msg);
            }
        });
        // Each listener prints exactly one line, for success or for error, so four lines means
        // init and all three loads have finished.
        Await.until(() -> got.size() == 4);
        // Leaves 200 ms for reports that follow the callbacks to reach the server before the list
        // is printed.
        Thread.sleep(200);
        server.reports().forEach(report -> System.out.println("report: " + report));
        server.stop();
    }
}
