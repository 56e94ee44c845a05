/*
 * A single shared mapping function that casts its input to String and returns the
 * Substrate.HPosition that HPosition.detectPosition derives from that text.
 */
package com.ad.wrapper;

import com.ssd.utils.Substrate;

import rx.functions.Func1;

final class BannerHPositionFunc implements Func1 {
    private static final BannerHPositionFunc instance = new BannerHPositionFunc();

    private BannerHPositionFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Substrate.HPosition.detectPosition((String) obj);
    }
}
