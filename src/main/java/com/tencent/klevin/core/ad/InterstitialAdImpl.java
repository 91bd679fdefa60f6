/*
 * Built once a load succeeds and handed to the app as an InterstitialAd. Its fields are
 * package-private, so only code in this package reads the server response behind the public
 * interface.
 */
package com.tencent.klevin.core.ad;

import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

/**
 * A loaded interstitial ad: the server's response, the request it answers and the trace id of its load.
 */
public class InterstitialAdImpl implements InterstitialAd {
    final Sspservice.SspResponse response;
    final InterstitialAdRequest request;
    final String traceId;

    public InterstitialAdImpl(Sspservice.SspResponse response, InterstitialAdRequest request, String traceId) {
        this.response = response;
        this.request = request;
        this.traceId = traceId;
    }
}
