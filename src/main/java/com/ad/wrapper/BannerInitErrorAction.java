/*
 * A single shared error action that casts each object it receives to Throwable and passes it to
 * Banner.rethrowBannerViewError.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final class BannerInitErrorAction implements Action1 {
    private static final BannerInitErrorAction instance = new BannerInitErrorAction();

    private BannerInitErrorAction() {
    }

    public static Action1 create() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        Banner.rethrowBannerViewError((Throwable) obj);
    }
}
