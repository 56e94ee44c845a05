/*
 * Throws IllegalStateException on the main thread; any other thread, with or without a Looper,
 * passes.
 */
package com.miui.zeus.utils.system;

import android.os.Looper;

public final class ThreadChecker {
    private ThreadChecker() {
    }

    public static void checkNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main thread");
        }
    }
}
