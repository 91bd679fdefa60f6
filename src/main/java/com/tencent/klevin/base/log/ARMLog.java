/*
 * Thin static wrappers over android.util.Log. d and e keep their levels, and s writes at info
 * level.
 */
package com.tencent.klevin.base.log;

import android.util.Log;

/**
 * The SDK's logcat output: d for debug, e for errors, s for the steps of init and loads.
 */
public class ARMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void s(String tag, String msg) {
        Log.i(tag, msg);
    }
}
