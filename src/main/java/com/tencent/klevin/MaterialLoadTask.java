/*
 * Resolves the creative file for a loaded ad. If the file for the URL is already cached, the ad is
 * built and delivered at once and a cache-hit success is reported. Otherwise a
 * MaterialDownloadListener is registered under the file name and a normal-priority download is
 * started, and delivery happens later in MaterialDownloadSuccessTask. The fields carry everything
 * either path needs, including the start time used for the duration and the request's first
 * position for reporting.
 */
package com.tencent.klevin;

import com.tencent.klevin.core.ad.AdType;
import com.tencent.klevin.core.ad.InterstitialAdImpl;
import com.tencent.klevin.core.ad.RewardAdImpl;
import com.tencent.klevin.core.ad.SplashAdImpl;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download.DownloadInfo;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.CachedMaterial;
import com.tencent.klevin.download.DownloadPriority;
import com.tencent.klevin.net.report.AdEventReporter;
import com.tencent.klevin.util.MaterialUtils;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import org.json.JSONException;
import org.json.JSONObject;

class MaterialLoadTask implements Runnable {
    final Sspservice.SspResponse response;
    final String url;
    final KlevinManager loader;
    final AdRequest adRequest;
    final AdLoadListener listener;
    final AdType adType;
    final String traceId;
    final long templateId;
    final String materialType;
    final Sspservice.SspRequest sspRequest;
    /**
     * Millisecond timestamp that the report duration is measured from, both here and in
     * MaterialDownloadSuccessTask.
     */
    final long startTime;
    /**
     * Passed to the download as its extra data; distinct from the JSON customData built for
     * reports.
     */
    final String extra;

    MaterialLoadTask(KlevinManager loader, String url, AdRequest adRequest, AdType adType, Sspservice.SspResponse response, String traceId, AdLoadListener listener, long templateId, String materialType, long startTime, Sspservice.SspRequest sspRequest, String customData) {
        this.loader = loader;
        this.url = url;
        this.adRequest = adRequest;
        this.adType = adType;
        this.response = response;
        this.traceId = traceId;
        this.listener = listener;
        this.templateId = templateId;
        this.materialType = materialType;
        this.startTime = startTime;
        this.sspRequest = sspRequest;
        this.extra = customData;
    }

    @Override
    public void run() {
        DownloadManager downloadManager = DownloadManager.getInstance();
        // The file name is the URL text after the last slash, e.g. "media/v1/clip.mp4" gives
        // "clip.mp4". It is derived the same way below and in MaterialDownloadSuccessTask, so all
        // three must stay in step for the listener lookup to match.
        CachedMaterial material = downloadManager.getTaskInfo(url, url.substring(url.lastIndexOf("/") + 1));
        if (MaterialUtils.exists(material)) {                 ////素材已存在
            // Removes everything posted on the loader's handler with this request as token before
            // the ad is delivered.
            loader.handler.removeCallbacksAndMessages(adRequest);
            ARMLog.s("KLEVINSDK_ads", "素材已存在");
            // As in the download path, a listener of the wrong subtype gets nothing, and an
            // unlisted ad type builds no ad, yet success is still reported.
            switch (adType) {
                case SPLASH_AD:
                    SplashAdImpl splashAd = new SplashAdImpl(response, (SplashAdRequest) adRequest, traceId);
                    if (listener instanceof SplashAd.SplashAdLoadListener) {
                        ((SplashAd.SplashAdLoadListener) listener).onAdLoaded(splashAd);
                    }
                    break;
                case REWARD_AD:
                    RewardAdImpl rewardAd = new RewardAdImpl(response, (RewardAdRequest) adRequest, traceId);
                    if (listener instanceof RewardAd.RewardAdLoadListener) {
                        ((RewardAd.RewardAdLoadListener) listener).onAdLoaded(rewardAd);
                    }
                    break;
                case INTERSTITIAL_AD:
                    InterstitialAdImpl interstitialAd = new InterstitialAdImpl(response, (InterstitialAdRequest) adRequest, traceId);
                    if (listener instanceof InterstitialAd.InterstitialAdLoadListener) {
                        ((InterstitialAd.InterstitialAdLoadListener) listener).onAdLoaded(interstitialAd);
                    }
                    break;
            }
            // Truncating division to kilobytes, so a file under 1024 bytes reports 0.
            long size = material.fileSize / 1024;
            JSONObject jsonObject = new JSONObject();
            String customData = "";
            try {
                jsonObject.put("template", templateId);
                jsonObject.put("materital_type", materialType);
                jsonObject.put("material_size", size);
                // 1 marks this cached path; the download path reports 0.
                jsonObject.put("hit_cache", 1);
                customData = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int dur = (int) (System.currentTimeMillis() - startTime);
            AdEventReporter.report(loader.getAdTypeName(adType), response.requestId, "meterial_success", 0,
                    "", customData, 0, "", "success", sspRequest.position[0], dur);



        } else {                   ////素材不存在
            // The listener keeps a reference to this task, which is how the completion task later
            // reaches the response, request, listener and timing.
            MaterialDownloadListener downloadListener = new MaterialDownloadListener(this);
            String name = url.substring(url.lastIndexOf("/") + 1);
            // Registered before start() is called, so the listener is in place whenever the
            // download reports back.
            MaterialUtils.addDownloadListener(name, downloadListener);
            DownloadInfo.DownloadInfoBuilder builder = new DownloadInfo.DownloadInfoBuilder(url);
            // NORMAL priority keeps these downloads out of ApkInstallTask, which installs only
            // APK-priority entries.
            DownloadInfo downloadInfo = builder.setFileName(name).setExtra(extra).setPriority(DownloadPriority.NORMAL).build();
            DownloadManager.getInstance().start(downloadInfo);
        }
    }
}
