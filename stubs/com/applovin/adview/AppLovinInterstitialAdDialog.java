package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Stand-in for the AppLovin SDK, an ad service that can't be had here: an interstitial.
 * show loads an ad, tells the load listener, and plays it through the display and playback
 * listeners.
 */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    /**
     * Here show fires every callback at once with a full view and no click; the AppLovin SDK
     * reports what the viewer does.
     */
    public void show() {
        AppLovinAd ad = new AppLovinAd();
        loadListener.adReceived(ad);
        displayListener.adDisplayed(ad);
        playbackListener.videoPlaybackBegan(ad);
        playbackListener.videoPlaybackEnded(ad, 100, true);
        displayListener.adHidden(ad);
    }
}
