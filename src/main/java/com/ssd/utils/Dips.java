/*
 * Scales by the display density and rounds: 50 dp at density 2.75 is 137.5 and becomes 138 pixels,
 * and 1000 pixels at that density become 364 dp.
 */
package com.ssd.utils;

import android.content.Context;

/**
 * Conversions between density-independent pixels and pixels, rounded to the nearest whole one.
 */
public final class Dips {
    private Dips() {
    }

    public static int dipsToIntPixels(float dips, Context context) {
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }

    public static int pixelsToIntDips(float pixels, Context context) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }
}
