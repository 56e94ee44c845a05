/*
 * Treats a null array the same as one of length zero.
 */
package com.miui.zeus.utils;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
