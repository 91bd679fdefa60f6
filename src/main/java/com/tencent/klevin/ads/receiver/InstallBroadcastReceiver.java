/*
 * Ties a system package-install broadcast back to the download that led to it. The package name in
 * the intent data selects the stored report URLs, which are sent as the installed event.
 */
package com.tencent.klevin.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.klevin.utils.ApkUtil;
import com.tencent.klevin.utils.ReportManager;

/**
 * Reports a package's install to the install report URLs of its downloaded APK.
 */
public class InstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // For a package: URI, the scheme-specific part is the bare package name.
            String pkg = intent.getData().getSchemeSpecificPart();
            ReportManager.getInstance().reportEvent(ApkUtil.getInstallReportUrls(context, pkg),
                    "ad_apk_installed", "{INSTALL_EVENT_TYPE}");
        }
    }
}
