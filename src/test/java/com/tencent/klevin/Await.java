/*
 * Polls a condition every 10 ms against a wall-clock deadline and fails the test with "timed out"
 * once the deadline passes.
 */
package com.tencent.klevin;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

// Waits up to 10 s (or the given time) for work on other threads, running the main looper's due
// tasks meanwhile.
public class Await {
    public static void until(BooleanSupplier done) throws InterruptedException {
        until(done, 10000);
    }

    public static void until(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before the deadline, so one that already holds returns at once,
        // even with ms of 0.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs the main-looper tasks that are due, so results posted to the main thread can
            // arrive while waiting.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
