/*
 * A single shared click listener that create returns every time; each click passes the clicked
 * view to Banner.onCrossClicked.
 */
package com.ad.wrapper;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    private static final BannerClickListener instance = new BannerClickListener();

    private BannerClickListener() {
    }

    public static View.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        Banner.onCrossClicked(view);
    }
}
