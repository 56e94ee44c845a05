/*
 * Reads the current configuration and display metrics. isTablet uses the smallest width, so a
 * device gives the same answer in both orientations; getScreenWidth is in pixels for the current
 * orientation.
 */
package com.ssd.utils.info;

import android.content.Context;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * A tablet is a device whose smallest width is 600 dp or more.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
