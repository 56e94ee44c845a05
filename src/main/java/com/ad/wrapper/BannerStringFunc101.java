package com.ad.wrapper;

import rx.functions.Func1;

/**
 * Stateless shared instance; the input must be a String.
 */
final class BannerStringFunc101 implements Func1 {
    private static final BannerStringFunc101 instance = new BannerStringFunc101();

    private BannerStringFunc101() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Banner.isXPresent((String) obj);
    }
}
