/*
 * Built once a load succeeds and handed to the app as a SplashAd. Its package-private fields keep
 * the server response and request out of the public interface.
 */
package com.tencent.klevin.core.ad;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

/**
 * A loaded splash ad: the server's response, the request it answers and the trace id of its load.
 */
public class SplashAdImpl implements SplashAd {
    final Sspservice.SspResponse response;
    final SplashAdRequest request;
    final String traceId;

    public SplashAdImpl(Sspservice.SspResponse response, SplashAdRequest request, String traceId) {
        this.response = response;
        this.request = request;
        this.traceId = traceId;
    }
}
