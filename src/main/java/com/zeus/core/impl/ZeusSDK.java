/*
 * Singleton that posts runnables to a Handler on the main looper, to run there after at least
 * delayMs. A delay of 0 runs the runnable on a later turn of the main loop.
 */
package com.zeus.core.impl;

import android.os.Handler;
import android.os.Looper;

public class ZeusSDK {
    private static final ZeusSDK instance = new ZeusSDK();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ZeusSDK getInstance() {
        return instance;
    }

    public void runOnMainThread(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
