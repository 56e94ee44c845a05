package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;

/**
 * Stand-in for the AppLovin SDK, an ad service that can't be had here: a rewarded video.
 * preload makes an ad ready; show plays the ready ad through the listeners given and uses it up.
 */
public class AppLovinIncentivizedInterstitial {
    private AppLovinAd readyAd;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public boolean isAdReadyToDisplay() {
        return readyAd != null;
    }

    /**
     * Here preload always succeeds at once through adReceived; the AppLovin SDK loads over the
     * network and can report failedToReceiveAd.
     */
    public void preload(AppLovinAdLoadListener listener) {
        readyAd = new AppLovinAd();
        listener.adReceived(readyAd);
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad = readyAd;
        readyAd = null;
        displayListener.adDisplayed(ad);
        playbackListener.videoPlaybackBegan(ad);
        rewardListener.userRewardVerified(ad, Collections.emptyMap());
        playbackListener.videoPlaybackEnded(ad, 100, true);
        displayListener.adHidden(ad);
    }
}
