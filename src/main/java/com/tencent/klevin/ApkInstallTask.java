/*
 * Scans every task known to the download manager and hands each finished download with APK
 * priority to a new installer, one installer per matching entry.
 */
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.apk.ApkInstaller;
import com.tencent.klevin.download.MaterialInfo;
import com.tencent.klevin.download.DownloadPriority;

import java.util.List;

class ApkInstallTask implements Runnable {
    final KlevinManager loader;
    final Context context;

    ApkInstallTask(KlevinManager loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        // The whole task list is walked, so entries that are not APK priority or not yet
        // downloaded are skipped by the check below rather than filtered up front.
        List<MaterialInfo> listDownloadInfo = DownloadManager.getInstance().getAllTasks();
        for (MaterialInfo downloadInfo : listDownloadInfo) {
            if (downloadInfo.getPriority() == DownloadPriority.APK && downloadInfo.isDownloaded()) {
                ApkInstaller installer = new ApkInstaller(context, downloadInfo);
                installer.install();
            }
        }
    }
}
