/*
 * A single shared no-argument action whose only work, each time it runs, is to call
 * Banner.publishExcludedHide.
 */
package com.ad.wrapper;

import rx.functions.Action0;

final class BannerRunnableAction implements Action0 {
    private static final BannerRunnableAction instance = new BannerRunnableAction();

    private BannerRunnableAction() {
    }

    public static Action0 create() {
        return instance;
    }

    @Override
    public void call() {
        Banner.publishExcludedHide();
    }
}
