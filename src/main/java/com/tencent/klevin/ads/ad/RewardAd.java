/*
 * Reward ads reach the app through onAdLoaded; errors come through onAdLoadError.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.listener.AdLoadListener;

public interface RewardAd {
    interface RewardAdLoadListener extends AdLoadListener<RewardAd> {
        void onAdLoaded(RewardAd ad);
    }
}
