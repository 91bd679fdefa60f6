/*
 * Holds the values the host app passes in. Every field is set once in the constructor and only
 * read after that.
 */
package com.tencent.klevin;

import android.content.Context;

/**
 * The host app's settings for the SDK. The app id is numeric text, since each ad request carries
 * it as a number.
 */
public class KlevinConfig {
    private final String appId;
    private final String appVersion;
    private final String appBundle;
    private final boolean testEnv;

    public KlevinConfig(String appId, String appVersion, String appBundle, boolean testEnv) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.appBundle = appBundle;
        this.testEnv = testEnv;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppBundle() {
        return appBundle;
    }

    public boolean isTestEnv() {
        return testEnv;
    }

    // Valid when an ad request can be built from it: the app id parses as a number.
    public boolean checkValidity(Context context) {
        try {
            // parseLong also accepts a sign, so "123" and "-5" pass. "12a", a value past the long
            // range and a null id all throw here and give false.
            Long.parseLong(appId);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
