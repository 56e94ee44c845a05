/*
 * Wraps an AppLovin interstitial dialog as a singleton built from the first activity passed in.
 * The constructor registers this object as load, display, click and playback listener, then serves
 * bus requests. Each load request publishes interstitial_loaded tagged "@event" straight away, and
 * each show request calls show on the dialog. Both request subscriptions end once disable_ad
 * emits. The SDK callbacks publish loaded, failed, shown and closed events.
 */
package com.ad.applovin;

import android.app.Activity;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ssd.utils.Logger;

import java.util.Map;

import rx.Observable;
import rx.exceptions.OnErrorNotImplementedException;

public class Video implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
    private static Video instance;
    private AppLovinInterstitialAdDialog interstitialAd;
    private static final String TAG = Applovin.TAG + "-video";

    /**
     * Later calls ignore the activity and return the first instance. Any constructor exception is
     * rethrown unchecked.
     */
    protected static synchronized Video getInstance(Activity activity) {
        if (instance == null)
            synchronized (Video.class) {
                try {
                    instance = new Video(activity);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        return instance;
    }

    private Video(Activity activity) {
        // This one disable stream ends both request subscriptions through takeUntil. After it
        // emits, no further load or show requests are handled.
        Observable<Void> disable = Rx.subscribeVoid("disable_ad");
        Rx.publish(Wrapper.events, "interstitial_init", TAG);

        // The dialog is bound to the SDK instance taken from this activity.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);

        // Registering all four listeners here sends every callback from this dialog to the methods
        // below.
        interstitialAd.setAdLoadListener(this);
        interstitialAd.setAdDisplayListener(this);
        interstitialAd.setAdClickListener(this);
        interstitialAd.setAdVideoPlaybackListener(this);

        // A load request does not call the SDK. It only publishes interstitial_loaded with place
        // "@event".
        Rx.subscribe("load_interstitial_network")
                .takeUntil(disable)
                .subscribe(map -> Rx.publish("interstitial_loaded", Applovin.SDK, "place", "@event"),
                Video::handleLoadError);

        Rx.subscribe("show_interstitial_network")
                .takeUntil(disable)
                .subscribe(this::onShowRequested,
                Video::handleShowError);
    }

    /**
     * Errors on the request streams are rethrown wrapped, as elsewhere in this package.
     */
    private static void handleLoadError(Throwable error) {
        throw new OnErrorNotImplementedException(error);
    }

    /**
     * The request map is not read; every show request goes straight to the dialog.
     */
    private void onShowRequested(Map map) {
        interstitialAd.show();
    }

    private static void handleShowError(Throwable error) {
        throw new OnErrorNotImplementedException(error);
    }

    //interstitial video

    // Applovin load listener
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Logger.d(TAG, "video loaded.");
        // The place value "@listener" tells this publish apart from the "@event" one made on a
        // load request.
        Rx.publish("interstitial_loaded", Applovin.SDK, "place", "@listener");
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Logger.d(TAG, "video failed.");
        // The SDK error code is carried in the failure message under the key "value".
        Rx.publish(Wrapper.events, "interstitial_failed", Applovin.SDK, "value",
                "applovin video error code = " + errorCode);
    }

    // Applovin playback listener
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Logger.d(TAG, "video Playback Began");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        // Unlike the rewarded flow, the end of playback only logs here and publishes nothing.
        Logger.d(TAG, "video Playback Ended");
    }

    // Applovin fullscreen listener
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Logger.d(TAG, "ad Displayed");
        // Shown and closed events go to Wrapper.events with the SDK label.
        Rx.publish(Wrapper.events, "interstitial_shown", Applovin.SDK);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Logger.d(TAG, "ad Hidden");
        Rx.publish(Wrapper.events, "interstitial_closed", Applovin.SDK);
    }

    // Applovin click ad listener
    @Override
    public void adClicked(AppLovinAd appLovinAd) {
    }
}
