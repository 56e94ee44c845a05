/*
 * A single shared action that casts each object it receives to android.util.Pair and passes it to
 * Banner.applyBannerPosition to apply.
 */
package com.ad.wrapper;

import android.util.Pair;

import rx.functions.Action1;

final class BannerMakeUpPairAction implements Action1 {
    private static final BannerMakeUpPairAction instance = new BannerMakeUpPairAction();

    private BannerMakeUpPairAction() {
    }

    public static Action1 create() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        Banner.applyBannerPosition((Pair) obj);
    }
}
