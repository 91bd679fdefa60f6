/*
 * Reads and writes strings in one private preferences file named by PREFS_NAME.
 */
package com.tencent.klevin.utils;

import android.content.Context;

/**
 * The SDK's own preferences file.
 */
public class PrefsUtil {
    private static final String PREFS_NAME = "klevin_sdk";

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getString right after sees it.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
