/*
 * waitForReady must run before advance or colour, so that the first frame exists and the next one
 * is scheduled; after that each advance moves the main clock and lets both loopers settle.
 */
package com.miui.zeus.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.miui.zeus.utils.ContextHolder;

import java.time.Duration;
import java.util.concurrent.Executors;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reads what a GifDrawable shows while Robolectric's clock moves.
 */
class GifFrames {
    static void waitForReady(GifDrawable gif) throws Exception {
        // The wait runs on a separate thread, and get() blocks the test until it returns or
        // rethrows its failure wrapped in an ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> gif.waitForReady(5000)).get();
        // The first frame's task is still running and has yet to schedule the next frame.
        shadowOf(ContextHolder.getWorkerHandler().getLooper()).idle();
    }

    static void advance(long milliseconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
        // Running the main looper, then the worker, then the main looper again lets work passed
        // between the two loopers finish within one step.
        shadowOf(ContextHolder.getWorkerHandler().getLooper()).idle();
        shadowOf(getMainLooper()).idle();
    }

    static int colour(GifDrawable gif) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Sets the drawable's bounds to 4x4, and they stay that way after the call; pixel (1,1)
        // lies inside that square.
        gif.setBounds(0, 0, 4, 4);
        gif.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }
}
