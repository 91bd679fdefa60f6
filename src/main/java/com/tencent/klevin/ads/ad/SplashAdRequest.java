/*
 * A request for splash ads at one position, with its ad type fixed to SPLASH_AD.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.core.ad.AdType;

public class SplashAdRequest extends AdRequest {
    public SplashAdRequest(long posId, int adCount) {
        super(posId, adCount, AdType.SPLASH_AD);
    }
}
