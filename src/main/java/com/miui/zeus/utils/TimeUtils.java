/*
 * Time constants in milliseconds, DAY being 86,400,000, and an age check that is strict: a time
 * exactly maxAge ms old is not yet expired.
 */
package com.miui.zeus.utils;

public final class TimeUtils {
    public static final long SECOND = 1000L;
    public static final long DAY = 24 * 60 * 60 * SECOND;

    private TimeUtils() {
    }

    /**
     * True when the time, in ms since the epoch, lies more than maxAge ms in the past.
     */
    public static boolean isExpired(long time, long maxAge) {
        return System.currentTimeMillis() - time > maxAge;
    }
}
