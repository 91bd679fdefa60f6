/*
 * Installs the file of one stored APK task by passing its path to the KlevinManager singleton.
 * DownloadStateListener uses the same install call when an APK download completes.
 */
package com.tencent.klevin.download.apk;

import android.content.Context;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.download.MaterialInfo;

// Installs a downloaded APK task's file through the system installer.
public class ApkInstaller {
    final MaterialInfo info;

    public ApkInstaller(Context context, MaterialInfo info) {
        this.info = info;
    }

    public void install() {
        KlevinManager.getInstance().installApk(info.filePath);
    }
}
