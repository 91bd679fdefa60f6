/*
 * A request for interstitial ads at one position, with its ad type fixed to INTERSTITIAL_AD.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.core.ad.AdType;

public class InterstitialAdRequest extends AdRequest {
    public InterstitialAdRequest(long posId, int adCount) {
        super(posId, adCount, AdType.INTERSTITIAL_AD);
    }
}
