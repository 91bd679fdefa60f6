/*
 * Splash ads reach the app through onAdLoaded; errors come through onAdLoadError.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.listener.AdLoadListener;

public interface SplashAd {
    interface SplashAdLoadListener extends AdLoadListener<SplashAd> {
        void onAdLoaded(SplashAd ad);
    }
}
