/*
 * A request for reward ads at one position, with its ad type fixed to REWARD_AD.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.core.ad.AdType;

public class RewardAdRequest extends AdRequest {
    public RewardAdRequest(long posId, int adCount) {
        super(posId, adCount, AdType.REWARD_AD);
    }
}
