/*
 * A mapping function that holds one Pair per instance; it casts its input to Boolean and returns
 * Banner.excludedOrPair for the stored Pair and that flag.
 */
package com.ad.wrapper;

import android.util.Pair;

import rx.functions.Func1;

final class BannerPairBooleanFunc implements Func1 {
    private final Pair pair;

    private BannerPairBooleanFunc(Pair pair) {
        this.pair = pair;
    }

    public static Func1 create(Pair pair) {
        return new BannerPairBooleanFunc(pair);
    }

    @Override
    public Object call(Object obj) {
        return Banner.excludedOrPair(this.pair, (Boolean) obj);
    }
}
