/*
 * A single shared mapping function that casts its input to String and returns
 * Banner.parseAmProject for it; non-String input throws ClassCastException.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final class BannerCrossPositionStringFunc implements Func1 {
    private static final BannerCrossPositionStringFunc instance = new BannerCrossPositionStringFunc();

    private BannerCrossPositionStringFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Banner.parseAmProject((String) obj);
    }
}
