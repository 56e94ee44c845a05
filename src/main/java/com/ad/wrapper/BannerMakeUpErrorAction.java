/*
 * A single shared error action that casts each object it receives to Throwable and passes it to
 * Banner.rethrowMakeUpError.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final class BannerMakeUpErrorAction implements Action1 {
    private static final BannerMakeUpErrorAction instance = new BannerMakeUpErrorAction();

    private BannerMakeUpErrorAction() {
    }

    public static Action1 create() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        Banner.rethrowMakeUpError((Throwable) obj);
    }
}
