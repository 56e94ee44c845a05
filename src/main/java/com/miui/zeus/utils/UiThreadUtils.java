/*
 * When already on the main thread the task runs before runOnUiThread returns; otherwise a new
 * main-looper Handler queues it.
 */
package com.miui.zeus.utils;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadUtils {
    private UiThreadUtils() {
    }

    /**
     * Runs at once on the main thread, else posts the task to it.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
