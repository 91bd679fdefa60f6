/*
 * Tests the APK path end to end. A download task for an APK whose extra holds an install report
 * URL leads to an install intent and an install report. A second init installs the stored APK
 * again, and a package-added broadcast leads to the installed report.
 */
package com.tencent.klevin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.tencent.klevin.download.DownloadInfo;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.DownloadPriority;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStartedActivity() throws InterruptedException {
        Intent[] intent = new Intent[1];
        // Polls Robolectric's record of started activities and keeps the first one found. The
        // one-element array lets the lambda store it.
        Await.until(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void downloadedApkIsInstalledAndReported() throws Exception {
        AdServer server = AdServer.start();
        try {
            System.setProperty("ad.server.url", server.baseUrl());
            // The server hands out the test resource app.apk at /app.apk.
            server.put("/app.apk", getClass().getResourceAsStream("/app.apk").readAllBytes());
            // The device's installer.
            ComponentName installer = new ComponentName("android.installer", "android.installer.InstallActivity");
            // Registers an activity that handles VIEW for the APK MIME type, so the install intent
            // has somewhere to go.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataType("application/vnd.android.package-archive");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
            KlevinConfig config = new KlevinConfig("10001", "1.0", "org.example.host", true);
            KlevinManagerInitTest.init(app, config);

            File apk = new File(app.getFilesDir(), "app.apk");
            // Priority APK and an extra holding a JSON array of one URL with the
            // {INSTALL_EVENT_TYPE} macro, the form that getInstallReportUrls reads.
            DownloadManager.getInstance().start(new DownloadInfo.DownloadInfoBuilder(server.baseUrl() + "app.apk")
                    .setFilePath(apk.getPath()).setPriority(DownloadPriority.APK)
                    .setExtra("[\"" + server.baseUrl() + "v2/report?event={INSTALL_EVENT_TYPE}\"]").build());
            Intent intent = nextStartedActivity();
            // The authority is the host package plus .klevin.fileProvider, followed by the
            // absolute file path, as FileProviderUtil builds it.
            assertEquals(Uri.parse("content://" + app.getPackageName() + ".klevin.fileProvider" + apk.getPath()), intent.getData());
            assertEquals("application/vnd.android.package-archive", intent.getType());
            // The macro is replaced by the event name, so the report arrives as
            // event=ad_apk_install.
            Await.until(() -> server.reports().contains("/v2/report?event=ad_apk_install"));

            // At init, ApkInstallTask installs the stored, downloaded APK again.
            KlevinManagerInitTest.init(app, config);
            assertEquals(intent.getData(), nextStartedActivity().getData());

            // A package-added broadcast for the package from the test APK leads to the installed
            // report through the same URL.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.tinyapp")));
            Await.until(() -> server.reports().contains("/v2/report?event=ad_apk_installed"));
            // A path with no downloaded file behind it gets no install intent.
            assertNull(KlevinManager.getInstance().buildInstallIntent(new File(app.getFilesDir(), "none.apk").getPath()));
        } finally {
            server.stop();
        }
    }
}
