/*
 * Built once a load succeeds and handed to the app as a RewardAd. Its package-private fields keep
 * the server response and request out of the public interface.
 */
package com.tencent.klevin.core.ad;

import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

/**
 * A loaded reward ad: the server's response, the request it answers and the trace id of its load.
 */
public class RewardAdImpl implements RewardAd {
    final Sspservice.SspResponse response;
    final RewardAdRequest request;
    final String traceId;

    public RewardAdImpl(Sspservice.SspResponse response, RewardAdRequest request, String traceId) {
        this.response = response;
        this.request = request;
        this.traceId = traceId;
    }
}
