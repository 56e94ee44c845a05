package com.ad.wrapper;

import rx.functions.Func1;

/**
 * Stateless shared instance; the input must be a String.
 */
final class BannerStringFunc102 implements Func1 {
    private static final BannerStringFunc102 instance = new BannerStringFunc102();

    private BannerStringFunc102() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Banner.isYPresent((String) obj);
    }
}
