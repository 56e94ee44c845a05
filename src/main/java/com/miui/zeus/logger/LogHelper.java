/*
 * Thin wrappers over android.util.Log for debug and error messages, the latter with the
 * throwable's stack trace.
 */
package com.miui.zeus.logger;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
