/*
 * Ends one ad load once its material download settles. Success hands the ad to the load's handler;
 * failure drops the load's pending timeout and reports the error.
 */
package com.tencent.klevin;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.core.ad.AdErrorCode;
import com.tencent.klevin.download.CachedMaterial;
import com.tencent.klevin.download.DownloadListener;

/**
 * Waits for one ad's material, kept in MaterialUtils under its file name. The ad is delivered on
 * KlevinManager's handler once the file is in.
 */
class MaterialDownloadListener implements DownloadListener {
    final MaterialLoadTask loadTask;

    MaterialDownloadListener(MaterialLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onComplete(CachedMaterial material) {
        // Only the post happens on the reporting thread; the ad is built and delivered on the
        // handler's thread.
        loadTask.loader.handler.post(new MaterialDownloadSuccessTask(this, material));
    }

    @Override
    public void onFailed(CachedMaterial material) {
        ARMLog.s("KLEVINSDK_ads", "素材下载失败");
        // The pending LoadTimeoutTask carries the request as its token, and removing it spares the
        // listener a later timeout error. The error below is sent on the thread that reported the
        // failure, not on the handler.
        loadTask.loader.handler.removeCallbacksAndMessages(loadTask.adRequest);
        if (loadTask.listener != null) {
            loadTask.listener.onAdLoadError(AdErrorCode.AD_MATERIAL_DOWNLOAD_ERROR.code, AdErrorCode.AD_MATERIAL_DOWNLOAD_ERROR.msg);
        }
    }
}
