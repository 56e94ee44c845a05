/*
 * Wraps one MoPubView for an activity and drives it from bus events: type changes resize it and
 * switch its ad unit, each load request calls loadAd, and the MoPub callbacks are turned back into
 * bus events. All its subscriptions end with the activity_on_destroy event for its own activity.
 * banner_init is published last, after the subscriptions exist.
 */
package com.ad.mopub;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.ad.wrapper.Rx;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.ssd.utils.Logger;
import com.ssd.utils.Strings;

import rx.Observable;

import static com.ssd.utils.Dips.dipsToIntPixels;

/**
 * The MoPub banner that feeds the banner controller (com.ad.wrapper.Banner). It loads an ad on each
 * banner_load and hands the loaded view on with banner_get (the first time) and banner_loaded. Its
 * size follows the controller's banner type: the standard type is 320x50 dp with the phone ad unit
 * id, the other 728x90 dp with the tablet id; an empty id falls back to the other one.
 */
class Banner implements MoPubView.BannerAdListener {
    private final Activity activity;
    private final String adUnitId;
    private final String tabletAdUnitId;
    private final MoPubView view;
    /**
     * Set by the first successful load; later loads only publish banner_loaded.
     */
    private boolean delivered = false;

    Banner(Activity activity, String adUnitId, String tabletAdUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.tabletAdUnitId = tabletAdUnitId;
        view = new MoPubView(activity);
        view.setBannerAdListener(this);
        // Starts as the standard type before any event arrives, so the view has a size and an ad
        // unit even if no type is ever published.
        setStandardType(true);
        // The subscriptions end when this banner's own activity is destroyed.
        Observable<Activity> destroyed = Rx.subscribeToLifecycle("activity_on_destroy").filter(ended -> ended == activity);
        Rx.subscribe("is_standard_banner_type", Boolean.class)
                .mergeWith(Rx.subscribe(com.ad.wrapper.Banner.BANNER_ENABLE, Boolean.class))
                .takeUntil(destroyed)
                .subscribe(this::setStandardType);
        Rx.subscribeVoid(com.ad.wrapper.Banner.BANNER_LOAD)
                .takeUntil(destroyed)
                .subscribe(load -> view.loadAd());
        // The controller keeps its substrate once a banner SDK has announced itself.
        Rx.publish("banner_init", Mopub.SDK);
    }

    /**
     * Example: standard with adUnitId empty takes tabletAdUnitId but keeps the 320x50 dp size; at
     * density 2.0 that is 640x100 pixels, and the other type at that density is 1456x180.
     */
    private void setStandardType(boolean standard) {
        String id = standard ? adUnitId : tabletAdUnitId;
        String other = standard ? tabletAdUnitId : adUnitId;
        view.setAdUnitId(Strings.isStringEmptyOrNull(id) ? other : id);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                dipsToIntPixels(standard ? 320 : 728, activity), dipsToIntPixels(standard ? 50 : 90, activity)));
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        Logger.d(Mopub.TAG, "banner loaded, ad unit " + banner.getAdUnitId());
        if (!delivered) {
            delivered = true;
            Rx.publish(com.ad.wrapper.Banner.BANNER_GET, Mopub.SDK, banner);
        }
        Rx.publish("banner_loaded", Mopub.SDK, banner);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Logger.d(Mopub.TAG, "banner failed: " + errorCode);
        // The error code goes out as the single value, under the key value.
        Rx.publish("banner_failed", Mopub.SDK, errorCode);
    }
}
