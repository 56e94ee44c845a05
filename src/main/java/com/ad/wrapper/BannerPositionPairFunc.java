/*
 * A single shared two-argument function that casts its inputs to Substrate.HPosition and
 * Substrate.VPosition and joins them into an android.util.Pair, horizontal first and vertical
 * second; wrong input types throw ClassCastException.
 */
package com.ad.wrapper;

import android.util.Pair;

import com.ssd.utils.Substrate;

import rx.functions.Func2;

final class BannerPositionPairFunc implements Func2 {
    private static final BannerPositionPairFunc instance = new BannerPositionPairFunc();

    private BannerPositionPairFunc() {
    }

    public static Func2 create() {
        return instance;
    }

    @Override
    public Object call(Object horizontal, Object vertical) {
        return Pair.create((Substrate.HPosition) horizontal, (Substrate.VPosition) vertical);
    }
}
