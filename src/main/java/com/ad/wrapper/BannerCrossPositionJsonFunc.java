/*
 * A single shared mapping function that casts its input to JSONObject and returns
 * Banner.readDefaultCrossPosition for it; any other input type throws ClassCastException.
 */
package com.ad.wrapper;

import org.json.JSONObject;

import rx.functions.Func1;

final class BannerCrossPositionJsonFunc implements Func1 {
    private static final BannerCrossPositionJsonFunc instance = new BannerCrossPositionJsonFunc();

    private BannerCrossPositionJsonFunc() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Banner.readDefaultCrossPosition((JSONObject) obj);
    }
}
