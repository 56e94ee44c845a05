package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for MoPub's banner view. MoPub is an ad service that can't be had here: this view shows
 * a plain solid colour, and loadAd answers through the listener at once: loaded when an ad unit id
 * is set, failed when none is.
 */
public class MoPubView extends View {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(46, 125, 50));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
        } else {
            listener.onBannerLoaded(this);
        }
    }
}
