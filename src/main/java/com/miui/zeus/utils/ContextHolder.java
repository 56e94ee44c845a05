/*
 * init stores the application context rather than the given one, so the static field keeps no
 * activity alive; getApplicationContext returns null until init is called.
 */
package com.miui.zeus.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The application context, handed in once by the app, and one worker thread for background work.
 */
public final class ContextHolder {
    private static Context applicationContext;
    private static Handler workerHandler;

    private ContextHolder() {
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The worker thread is started lazily on first use, and nothing here stops it.
     */
    public static synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("zeus-worker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }
}
