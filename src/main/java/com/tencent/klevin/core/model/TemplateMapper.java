/*
 * The map is filled once, when the class loads, and is only read after that.
 */
package com.tencent.klevin.core.model;

import com.tencent.klevin.core.ad.AdType;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad type that each creative template is made for; null for a template not listed.
 */
public class TemplateMapper {
    private static final Map<Long, AdType> TEMPLATES = new HashMap<>();

    static {
        TEMPLATES.put(1L, AdType.SPLASH_AD);
        TEMPLATES.put(2L, AdType.REWARD_AD);
        TEMPLATES.put(3L, AdType.INTERSTITIAL_AD);
    }

    /**
     * The long is boxed for the lookup: toAdType(2) gives REWARD_AD, and toAdType(7) gives null.
     */
    public static AdType toAdType(long template) {
        return TEMPLATES.get(template);
    }
}
