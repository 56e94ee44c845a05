/*
 * Forwards debug, info and warning messages unchanged to android.util.Log.
 */
package com.ssd.utils;

import android.util.Log;

/**
 * The maker's log calls, written to the Android log.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
