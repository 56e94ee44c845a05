/*
 * Decodes an image file at its full size with default options.
 */
package com.miui.zeus.utils.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * The decoded image file, or null when it can't be read.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
