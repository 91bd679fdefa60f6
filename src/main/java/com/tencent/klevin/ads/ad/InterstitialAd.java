/*
 * Loaded interstitial ads reach the app through onAdLoaded; errors come through the inherited
 * onAdLoadError.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.listener.AdLoadListener;

public interface InterstitialAd {
    interface InterstitialAdLoadListener extends AdLoadListener<InterstitialAd> {
        void onAdLoaded(InterstitialAd ad);
    }
}
