/*
 * A mapping function bound to one JSONArray; it unboxes an Integer index and returns optJSONObject
 * at that index, which is null when the index is out of range or the entry is not an object.
 */
package com.ad.wrapper;

import org.json.JSONArray;

import rx.functions.Func1;

final class BannerOptJsonObjectFunc implements Func1 {
    private final JSONArray array;

    private BannerOptJsonObjectFunc(JSONArray array) {
        this.array = array;
    }

    public static Func1 create(JSONArray array) {
        return new BannerOptJsonObjectFunc(array);
    }

    @Override
    public Object call(Object obj) {
        return this.array.optJSONObject(((Integer) obj).intValue());
    }
}
