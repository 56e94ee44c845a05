/*
 * Adapts Banner.sameActivityResumed to an untyped Func1, pairing the stored activity with each
 * emitted one.
 */
package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Func1;

/**
 * Carries the Activity given at creation and passes it along with each emitted Activity.
 */
final class BannerResumedActivityFunc implements Func1 {
    private final Activity activity;

    private BannerResumedActivityFunc(Activity activity) {
        this.activity = activity;
    }

    public static Func1 create(Activity activity) {
        return new BannerResumedActivityFunc(activity);
    }

    @Override
    public Object call(Object obj) {
        // An input that is not an Activity throws ClassCastException here.
        return Banner.sameActivityResumed(this.activity, (Activity) obj);
    }
}
