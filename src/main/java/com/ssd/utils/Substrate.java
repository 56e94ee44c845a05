/*
 * The enums turn position strings from settings into values, and addView turns those values into
 * RelativeLayout rules on a fresh LayoutParams. Views added through the inherited addView without
 * params get MATCH_PARENT from generateDefaultLayoutParams.
 */
package com.ssd.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Locale;

/**
 * A layout that fills its parent and places each view at a horizontal and vertical position,
 * keeping the view's own size.
 */
public class Substrate extends RelativeLayout {
    public enum HPosition {
        LEFT, CENTER, RIGHT;

        /**
         * Reads "left", "center" or "right" in any case; anything else is CENTER.
         */
        public static HPosition detectPosition(String position) {
            return detect(values(), position, CENTER);
        }

        @Override
        public String toString() {
            // Locale.US keeps the lower-case names stable under any device locale.
            return name().toLowerCase(Locale.US);
        }
    }

    public enum VPosition {
        TOP, CENTER, BOTTOM;

        /**
         * Reads "top", "center" or "bottom" in any case; anything else is BOTTOM.
         */
        public static VPosition detectPosition(String position) {
            return detect(values(), position, BOTTOM);
        }

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * A null or unknown string matches no name and gives the fallback, so a misspelled setting
     * still yields a position.
     */
    private static <T extends Enum<T>> T detect(T[] values, String position, T fallback) {
        for (T value : values) {
            if (value.name().equalsIgnoreCase(position)) return value;
        }
        return fallback;
    }

    public Substrate(Context context) {
        super(context);
    }

    public void addView(View view, HPosition horizontal, VPosition vertical) {
        ViewGroup.LayoutParams own = view.getLayoutParams();
        // Only the width and height of the view's own params are kept, so margins and earlier
        // rules are dropped; a view without params wraps its content.
        LayoutParams params = own == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(own.width, own.height);
        // Example: center and bottom give CENTER_HORIZONTAL and ALIGN_PARENT_BOTTOM.
        params.addRule(horizontal == HPosition.LEFT ? ALIGN_PARENT_LEFT
                : horizontal == HPosition.RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        params.addRule(vertical == VPosition.TOP ? ALIGN_PARENT_TOP
                : vertical == VPosition.CENTER ? CENTER_VERTICAL : ALIGN_PARENT_BOTTOM);
        addView(view, params);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
