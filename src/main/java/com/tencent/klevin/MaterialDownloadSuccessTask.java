/*
 * Runs once a material download finishes. It removes what the loader's handler has pending for the
 * ad request, builds the ad object for the load task's ad type and gives it to the caller's
 * listener. It then reports a material-success event and unregisters the download listener. All
 * state is read from the owning MaterialLoadTask, reached through the listener, so that task's
 * response, request, url, startTime and sspRequest must be set before this runs.
 */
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

class MaterialDownloadSuccessTask implements Runnable {
    final MaterialDownloadListener downloadListener;
    final CachedMaterial material;

    MaterialDownloadSuccessTask(MaterialDownloadListener downloadListener, CachedMaterial material) {
        this.downloadListener = downloadListener;
        this.material = material;
    }

    @Override
    public void run() {
        // The ad request is the token, so only callbacks and messages posted with this request are
        // removed, and they are removed before the ad is handed out.
        downloadListener.loadTask.loader.handler.removeCallbacksAndMessages(downloadListener.loadTask.adRequest);
        ARMLog.s("KLEVINSDK_ads", "素材下载成功");
        // Each branch notifies only when the listener is the matching subtype; otherwise the ad
        // object is built and dropped. An ad type outside these three cases builds nothing, but
        // the success event below is still reported.
        switch (downloadListener.loadTask.adType) {
            case SPLASH_AD:
                SplashAdImpl splashAd = new SplashAdImpl(downloadListener.loadTask.response, (SplashAdRequest) downloadListener.loadTask.adRequest, downloadListener.loadTask.traceId);
                AdLoadListener splashListener = downloadListener.loadTask.listener;
                if (splashListener instanceof SplashAd.SplashAdLoadListener) {
                    ((SplashAd.SplashAdLoadListener) splashListener).onAdLoaded(splashAd);
                }
                break;
            case REWARD_AD:
                RewardAdImpl rewardAd = new RewardAdImpl(downloadListener.loadTask.response, (RewardAdRequest) downloadListener.loadTask.adRequest, downloadListener.loadTask.traceId);
                AdLoadListener rewardListener = downloadListener.loadTask.listener;
                if (rewardListener instanceof RewardAd.RewardAdLoadListener) {
                    ((RewardAd.RewardAdLoadListener) rewardListener).onAdLoaded(rewardAd);
                }
                break;
            case INTERSTITIAL_AD:
                InterstitialAdImpl interstitialAd = new InterstitialAdImpl(downloadListener.loadTask.response, (InterstitialAdRequest) downloadListener.loadTask.adRequest, downloadListener.loadTask.traceId);
                AdLoadListener interstitialListener = downloadListener.loadTask.listener;
                if (interstitialListener instanceof InterstitialAd.InterstitialAdLoadListener) {
                    ((InterstitialAd.InterstitialAdLoadListener) interstitialListener).onAdLoaded(interstitialAd);
                }
                break;
        }
        // Truncating division to kilobytes: 1536 bytes gives 1, and any file under 1024 bytes
        // gives 0.
        long size = material.fileSize / 1024;
        JSONObject jsonObject = new JSONObject();
        // If a put throws, customData stays empty and the event is still reported with that value.
        String customData = "";
        try {
            jsonObject.put("template", downloadListener.loadTask.templateId);
            jsonObject.put("materital_type", downloadListener.loadTask.materialType);
            jsonObject.put("material_size", size);
            // 0 marks a freshly downloaded file; MaterialLoadTask sends 1 when the file was
            // already present.
            jsonObject.put("hit_cache", 0);
            customData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        // Milliseconds since the load task's startTime, narrowed to int.
        int dur = (int) (endTime - downloadListener.loadTask.startTime);
        AdEventReporter.report(downloadListener.loadTask.loader.getAdTypeName(downloadListener.loadTask.adType),
                downloadListener.loadTask.response.requestId,
                "meterial_success", 0,
                "", customData, 0, "", "success",
                downloadListener.loadTask.sspRequest.position[0], dur);

        // The key is the text after the last slash, e.g. "media/v1/clip.mp4" gives "clip.mp4",
        // matching the name MaterialLoadTask registered this listener under. With no slash,
        // lastIndexOf returns -1 and the whole URL is used.
        String fileName = downloadListener.loadTask.url.substring(downloadListener.loadTask.url.lastIndexOf("/") + 1);
        MaterialUtils.removeDownloadListener(fileName);
    }
}
