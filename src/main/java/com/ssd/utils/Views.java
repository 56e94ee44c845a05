/*
 * Detaches a view so it can be added to another parent; a view with no parent, or whose parent is
 * not a ViewGroup, is left untouched.
 */
package com.ssd.utils;

import android.view.View;
import android.view.ViewGroup;

public final class Views {
    private Views() {
    }

    /**
     * Detaches the view from its parent, if it has one; a null view is left alone.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
