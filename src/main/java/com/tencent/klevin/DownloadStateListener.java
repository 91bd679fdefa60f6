/*
 * Routes the download manager's completion and failure events. APK downloads go straight to
 * install, and other files go to the per-file listener that an ad load registered, so each load
 * hears only about its own material.
 */
package com.tencent.klevin;

import com.tencent.klevin.download.CachedMaterial;
import com.tencent.klevin.download.DownloadListener;
import com.tencent.klevin.download.DownloadPriority;
import com.tencent.klevin.util.MaterialUtils;

/**
 * Hears every download of the SDK. A finished APK is installed; a material goes to the
 * MaterialDownloadListener kept under its file name.
 */
class DownloadStateListener implements DownloadListener {
    final KlevinManager loader;

    DownloadStateListener(KlevinManager loader) {
        this.loader = loader;
    }

    @Override
    public void onComplete(CachedMaterial material) {
        // An APK task is only installed on completion, and no per-file listener hears of it.
        if (material.priority == DownloadPriority.APK) {
            loader.installApk(material.filePath);
            return;
        }
        // Listeners are looked up by file name. No listener means no ad load is waiting for this
        // file, and the event is dropped.
        DownloadListener listener = MaterialUtils.getDownloadListener(material.fileName);
        if (listener != null) {
            listener.onComplete(material);
        }
    }

    @Override
    public void onFailed(CachedMaterial material) {
        DownloadListener listener = MaterialUtils.getDownloadListener(material.fileName);
        if (listener != null) {
            listener.onFailed(material);
        }
    }
}
