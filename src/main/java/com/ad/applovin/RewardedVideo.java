/*
 * Wraps an AppLovin incentivized interstitial as a singleton that serves load and show requests
 * from the bus and reports results back. The constructor subscribes to the two request streams.
 * After that the SDK calls this object's listener methods, which publish loaded, failed, shown,
 * closed and rewarded events on Wrapper.events, tagged with the SDK name. A reward event is
 * published at playback end only if userRewardVerified set rewardedUser beforehand, so those two
 * callbacks share that flag.
 */
package com.ad.applovin;

import android.app.Activity;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.ssd.utils.Logger;

import java.util.Map;

import rx.exceptions.OnErrorNotImplementedException;

public class RewardedVideo implements AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener {
    private static RewardedVideo instance;
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    private static final String TAG = Applovin.TAG + "-rewarded";

    /**
     * Set by userRewardVerified and read then cleared in videoPlaybackEnded, so each playback end
     * yields at most one reward event however many verifications came before it.
     */
    private boolean rewardedUser = false;

    /**
     * The first call builds the instance with the given activity. Later calls ignore the argument
     * and return the same object. Any constructor exception is rethrown unchecked.
     */
    protected static synchronized RewardedVideo getInstance(Activity activity) {
        if (instance == null)
            synchronized (Video.class) {
                try {
                    instance = new RewardedVideo(activity);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        return instance;
    }

    private RewardedVideo(Activity activity) {
        Logger.d(TAG, "rewarded video init");
        Rx.publish(Wrapper.events, "rewarded_init", TAG);
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
        // When an ad is already ready, it is reported as loaded at once with no new preload.
        // Otherwise preload starts, and its outcome arrives through adReceived or
        // failedToReceiveAd.
        Rx.subscribe("load_rewarded_network")
                .subscribe(map -> {
                    if (incentivizedInterstitial.isAdReadyToDisplay()) {
                        Logger.d(TAG, "rewarded video loaded");
                        Rx.publish(Wrapper.events, "rewarded_loaded", Applovin.SDK);
                    } else {
                        Logger.d(TAG, "try reload rewarded video");
                        incentivizedInterstitial.preload(this);
                    }
                }, error -> {
                    throw new OnErrorNotImplementedException(error);
                });

        // This object is passed as reward, playback and display listener, so the callbacks below
        // track the ad being shown.
        Rx.subscribe("show_rewarded_network")
                .subscribe(map -> {
                    if (incentivizedInterstitial.isAdReadyToDisplay()) {
                        Logger.d(TAG, "show rewarded video");
                        incentivizedInterstitial.show(activity, this, this, this);
                    } else {
                        String message = "fail show, rewarded video is not ready. id = ";
                        Logger.d(TAG, message);
                        // When the ad is not ready, a failure event carries the message under the
                        // key "value".
                        Rx.publish(Wrapper.events, "rewarded_failed", Applovin.SDK, "value", message);
                    }
                }, error -> {
                    throw new OnErrorNotImplementedException(error);
                });
    }


    //rewarded video

    // Applovin load listener
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Logger.d(TAG, "Rewarded video loaded.");
        Rx.publish(Wrapper.events, "rewarded_loaded", Applovin.SDK);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Logger.d(TAG, "Rewarded video failed.");
        // The SDK error code is appended to the failure message so listeners on the bus can see
        // it.
        Rx.publish(Wrapper.events, "rewarded_failed", Applovin.SDK,
                "value", "applovin rewarded error code = " + errorCode);
    }

    // Applovin reward listener
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        Logger.d(TAG, "user Reward Verified");
        rewardedUser = true;
    }

    /**
     * This callback and the other reward outcomes below only log. They leave rewardedUser
     * unchanged, so by themselves they cause no reward event.
     */
    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        Logger.d(TAG, "user Over Quota");
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        Logger.d(TAG, "user Reward Rejected");
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        Logger.d(TAG, "validation Request Failed");
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        Logger.d(TAG, "user Declined To ViewAd");
    }

    // Applovin playback listener
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Logger.d(TAG, "video Playback Began");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        Logger.d(TAG, "video Playback Ended");
        // The flag is copied and cleared before publishing. A later playback without its own
        // verification therefore cannot reuse an earlier reward.
        boolean verified = rewardedUser;
        rewardedUser = false;
        if (verified) {
            // The reward event carries the value 3 under the key "value".
            Rx.publish(Wrapper.events, "rewarded_rewarded", Applovin.SDK, "value", 3);
        }
    }

    // Applovin fullscreen listener
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Logger.d(TAG, "ad Displayed");
        Rx.publish(Wrapper.events, "rewarded_shown", Applovin.SDK);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Closing publishes rewarded_closed whether or not a reward was granted.
        Logger.d(TAG, "ad Hidden");
        Rx.publish(Wrapper.events, "rewarded_closed", Applovin.SDK);
    }
}
