package com.tencent.klevin;

import com.tencent.klevin.core.ad.InterstitialAdImpl;
import com.tencent.klevin.core.ad.RewardAdImpl;
import com.tencent.klevin.core.ad.SplashAdImpl;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download.CachedMaterial;
import com.tencent.klevin.net.report.AdEventReporter;
import com.tencent.klevin.util.MaterialUtils;
import com.tencent.klevin.listener.AdLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs after a material download finishes. It delivers the ad, reports "meterial_success" with
 * hit_cache 0, then drops the download listener for the file name.
 */
class MaterialDownloadSuccessTask implements Runnable {
    final MaterialDownloadListener downloadTask;
    final CachedMaterial material;

    MaterialDownloadSuccessTask(MaterialDownloadListener downloadTask, CachedMaterial material) {
        this.downloadTask = downloadTask;
        this.material = material;
    }

    @Override
    public void run() {
        // Cleared before onAdLoaded, so nothing posted with adRequest as token runs after the ad
        // is delivered.
        downloadTask.loadTask.loader.handler.removeCallbacksAndMessages(downloadTask.loadTask.adRequest);
        ARMLog.s("KLEVINSDK_ads", "素材下载成功");
        switch (downloadTask.loadTask.adType) {
            case SPLASH_AD:
                // The cast assumes adType matches the request class, and a mismatch throws
                // ClassCastException. A listener without the matching load interface is not called
                // at all.
                SplashAdImpl splashAd = new SplashAdImpl(downloadTask.loadTask.response, (SplashAdRequest) downloadTask.loadTask.adRequest, downloadTask.loadTask.traceId);
                AdLoadListener splashListener = downloadTask.loadTask.listener;
                if (splashListener instanceof SplashAd.SplashAdLoadListener) {
                    ((SplashAd.SplashAdLoadListener) splashListener).onAdLoaded(splashAd);
                }
                break;
            case REWARD_AD:
                RewardAdImpl rewardAd = new RewardAdImpl(downloadTask.loadTask.response, (RewardAdRequest) downloadTask.loadTask.adRequest, downloadTask.loadTask.traceId);
                AdLoadListener rewardListener = downloadTask.loadTask.listener;
                if (rewardListener instanceof RewardAd.RewardAdLoadListener) {
                    ((RewardAd.RewardAdLoadListener) rewardListener).onAdLoaded(rewardAd);
                }
                break;
            case INTERSTITIAL_AD:
                InterstitialAdImpl interstitialAd = new InterstitialAdImpl(downloadTask.loadTask.response, (InterstitialAdRequest) downloadTask.loadTask.adRequest, downloadTask.loadTask.traceId);
                AdLoadListener interstitialListener = downloadTask.loadTask.listener;
                if (interstitialListener instanceof InterstitialAd.InterstitialAdLoadListener) {
                    ((InterstitialAd.InterstitialAdLoadListener) interstitialListener).onAdLoaded(interstitialAd);
                }
                break;
        }
        // Whole kilobytes, rounded down. 1536 bytes gives 1, and anything under 1024 gives 0.
        long size = material.fileSize / 1024;
        JSONObject jsonObject = new JSONObject();
        String customData = "";
        try {
            // Keys and spellings must stay identical to the cache-hit report in MaterialLoadTask,
            // which sends hit_cache 1. If put() throws, customData stays empty and the report
            // still goes out.
            jsonObject.put("template", downloadTask.loadTask.templateId);
            jsonObject.put("materital_type", downloadTask.loadTask.materialType);
            jsonObject.put("material_size", size);
            jsonObject.put("hit_cache", 0);
            customData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        int dur = (int) (endTime - downloadTask.loadTask.startTime);
        AdEventReporter.report(downloadTask.loadTask.loader.getAdTypeName(downloadTask.loadTask.adType),
                downloadTask.loadTask.response.requestId,
                "meterial_success", 0,
                "", customData, 0, "", "success",
                downloadTask.loadTask.sspRequest.position[0], dur);

        // Name after the last "/": "a/b/clip.mp4" gives "clip.mp4", and with no "/" the whole url
        // is used. It must equal the key passed to addDownloadListener.
        String fileName = downloadTask.loadTask.url.substring(downloadTask.loadTask.url.lastIndexOf("/") + 1);
        MaterialUtils.removeDownloadListener(fileName);
    }
}
