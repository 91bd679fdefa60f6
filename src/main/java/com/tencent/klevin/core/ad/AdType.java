/*
 * The three ad kinds. Each request subclass and each creative template maps to exactly one of
 * them.
 */
package com.tencent.klevin.core.ad;

public enum AdType {
    SPLASH_AD,
    REWARD_AD,
    INTERSTITIAL_AD
}
