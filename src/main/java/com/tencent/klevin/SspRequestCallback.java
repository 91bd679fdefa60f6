/*
 * Handles the HTTP reply to an ad request. It decodes the body as an SspResponse, then either
 * passes a successful response to the loader to fetch its material or reports a failure. The
 * failure paths are a null parse, a non-zero response code, an InterruptedIOException, any other
 * exception and a transport failure. Each one removes the handler's pending items for the request,
 * notifies the listener if one was given, and reports ssp_fail with a code: -1 for transport, -2
 * for exceptions, -3 for a null body, or the server's own code.
 */
package com.tencent.klevin;

import com.tencent.klevin.core.ad.AdErrorCode;
import com.tencent.klevin.core.ad.AdType;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.net.report.AdEventReporter;
import com.tencent.klevin.net.http.HttpCallback;
import com.tencent.klevin.net.http.model.HttpRequest;
import com.tencent.klevin.net.http.model.HttpResponse;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.io.InterruptedIOException;

class SspRequestCallback implements HttpCallback {

    final long startTime;
    final AdRequest adRequest;
    /**
     * Not used here except to be passed on to downloadRequestFile.
     */
    final String cachePath;
    final AdLoadListener listener;
    final AdType adType;
    final KlevinManager loader;
    final Sspservice.SspRequest sspRequest;

    SspRequestCallback(KlevinManager loader, long startTime, AdRequest adRequest, AdLoadListener listener, AdType adType, Sspservice.SspRequest sspRequest, String cachePath) {
        this.loader = loader;
        this.startTime = startTime;
        this.adRequest = adRequest;
        this.listener = listener;
        this.adType = adType;
        this.sspRequest = sspRequest;
        this.cachePath = cachePath;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse httpResponse) {
        // Taken once on entry, so every report in this method measures the time until the response
        // arrived, not until processing ended.
        int dur = (int) (System.currentTimeMillis() - startTime);
        try {
            ARMLog.d("KLEVINSDK_ads", "loadAD onResponse: " + httpResponse.getStatusCode());
            ARMLog.s("KLEVINSDK_ads", "接收到广告请求");
            // A parse that throws lands in the catch blocks below, not in the null check.
            Sspservice.SspResponse adResponse = Sspservice.SspResponse.parseFrom(httpResponse.getBody());
            if (adResponse == null) {
                ARMLog.s("KLEVINSDK_ads", "loadAD failed, response.body() == null");
                loader.handler.removeCallbacksAndMessages(adRequest);
                if (listener != null) {
                    listener.onAdLoadError(AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.msg);
                }
                AdEventReporter.report(loader.getAdTypeName(adType), sspRequest.requestId,
                        "ssp_fail", -3,
                        "response.body() == null", "", 0, "", "error",
                        sspRequest.position[0], dur);

            } else if (adResponse.code != 0) {
                ARMLog.s("KLEVINSDK_ads", "loadAD failed adResponse.code: " + adResponse.code);
                loader.handler.removeCallbacksAndMessages(adRequest);
                // A server code with no matching AdErrorCode still reaches the listener, with the
                // raw code and a generic message.
                AdErrorCode errorCode = AdErrorCode.fromCode(adResponse.code);
                if (listener != null) {
                    if (errorCode != null) {
                        listener.onAdLoadError(errorCode.code, errorCode.msg);
                    } else {
                        listener.onAdLoadError(adResponse.code, "其他错误");
                    }
                }
                AdEventReporter.report(loader.getAdTypeName(adType), sspRequest.requestId,
                        "ssp_fail", adResponse.code,
                        adResponse.errMsg, "", 0, "", "error",
                        sspRequest.position[0], dur);

            } else {
                // Success is reported before the hand-off. If downloadRequestFile throws, the
                // generic catch below also notifies an error and reports ssp_fail for the same
                // request.
                AdEventReporter.report(loader.getAdTypeName(adType), sspRequest.requestId,
                        "ssp_success", 0,
                        "", "", 0, "", "success",
                        sspRequest.position[0], dur);

                loader.downloadRequestFile(adResponse, adRequest, sspRequest, cachePath, listener);
            }
        } catch (InterruptedIOException e) {
            ARMLog.s("KLEVINSDK_ads", "timeout exception");
            loader.handler.removeCallbacksAndMessages(adRequest);
            if (listener != null) {
                listener.onAdLoadError(AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.msg);
            }
            AdEventReporter.report(loader.getAdTypeName(adType), sspRequest.requestId,
                    "ssp_fail", -2,
                    e.toString(), "", 0, "", "error",
                    sspRequest.position[0], dur);

        } catch (Exception e) {
            loader.handler.removeCallbacksAndMessages(adRequest);
            if (listener != null) {
                listener.onAdLoadError(AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.msg);
            }
            AdEventReporter.report(loader.getAdTypeName(adType), sspRequest.requestId,
                    "ssp_fail", -2,
                    e.toString(), "", 0, "", "error",
                    sspRequest.position[0], dur);

            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception e) {
        ARMLog.s("KLEVINSDK_ads", "loadAD failed : " + e.getMessage());
        ARMLog.e("KLEVINSDK_ads", "onFailure:" + e.toString());
        loader.handler.removeCallbacksAndMessages(adRequest);
        if (listener != null) {
            listener.onAdLoadError(AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.msg);
        }

        int dur = (int) (System.currentTimeMillis() - startTime);
        AdEventReporter.report(loader.getAdTypeName(adType), sspRequest.requestId,
                "ssp_fail", -1,
                e.toString(), "", 0, "", "error",
                sspRequest.position[0], dur);


    }

}
