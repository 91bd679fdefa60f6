/*
 * Base of the three request kinds. The package-private constructor lets only subclasses in this
 * package create requests, and each fixes its ad type, so callers pass only the position and the
 * count.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.core.ad.AdType;

/**
 * What the app asks for: the ad position and how many ads.
 */
public abstract class AdRequest {
    private final long posId;
    private final int adCount;
    private final AdType adType;

    AdRequest(long posId, int adCount, AdType adType) {
        this.posId = posId;
        this.adCount = adCount;
        this.adType = adType;
    }

    public long getPosId() {
        return posId;
    }

    public int getAdCount() {
        return adCount;
    }

    public AdType getAdType() {
        return adType;
    }
}
