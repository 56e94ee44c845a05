/*
 * A Callable that holds one Activity per instance; call returns Banner.readAmProject for that
 * Activity, so the read runs whenever and wherever the caller invokes it.
 */
package com.ad.wrapper;

import android.app.Activity;

import java.util.concurrent.Callable;

final class BannerCrossPositionCallable implements Callable {
    private final Activity activity;

    private BannerCrossPositionCallable(Activity activity) {
        this.activity = activity;
    }

    public static Callable create(Activity activity) {
        return new BannerCrossPositionCallable(activity);
    }

    @Override
    public Object call() throws Exception {
        return Banner.readAmProject(this.activity);
    }
}
