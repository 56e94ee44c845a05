/*
 * Treats a null string the same as an empty one.
 */
package com.ssd.utils;

public final class Strings {
    private Strings() {
    }

    public static boolean isStringEmptyOrNull(String s) {
        return s == null || s.isEmpty();
    }
}
