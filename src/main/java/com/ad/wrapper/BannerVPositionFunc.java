/*
 * A single shared mapping function that casts its input to String and returns the
 * Substrate.VPosition that VPosition.detectPosition derives from that text.
 */
package com.ad.wrapper;

import com.ssd.utils.Substrate;

import rx.functions.Func1;

final class BannerVPositionFunc implements Func1 {
    private static final BannerVPositionFunc instance = new BannerVPositionFunc();

    private BannerVPositionFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Substrate.VPosition.detectPosition((String) obj);
    }
}
