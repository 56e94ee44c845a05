/*
 * Adapts Banner.isXPresent to an untyped Func1 for use in Rx chains.
 */
package com.ad.wrapper;

import rx.functions.Func1;

/**
 * Stateless shared instance; the input must be a String.
 */
final class BannerXPresentFunc implements Func1 {
    private static final BannerXPresentFunc instance = new BannerXPresentFunc();

    private BannerXPresentFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // Any other input type throws ClassCastException; null passes the cast.
        return Banner.isXPresent((String) obj);
    }
}
