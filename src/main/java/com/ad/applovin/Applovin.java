/*
 * Bootstraps the AppLovin network once, when this class loads. The static block waits for an
 * activity creation that follows an ad enabled or disabled event, starts the SDK with that
 * activity, and creates the rewarded singleton. It creates the interstitial singleton only when
 * ads are enabled.
 */
package com.ad.applovin;

import android.util.Pair;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.applovin.sdk.AppLovinSdk;

import rx.exceptions.OnErrorNotImplementedException;

public class Applovin extends Wrapper {
    /**
     * Used as the source label in every event this package publishes.
     */
    static final String SDK = "Applovin";
    static final String TAG = "SSDLOG-" + SDK;

    static {
        // Initialise once on the first activity creation; the boolean tells whether ads are disabled
        Rx.subscribeToLifecycle("activity_on_create")
                .withLatestFrom(
                        Rx.subscribe("ad_enabled").map(map -> false).mergeWith(Rx.subscribe("ad_disabled").map(map -> true)),
                        (activity, adDisabled) -> Pair.create(activity, adDisabled)
                )
                .take(1)
                .subscribe(pair -> {
                            AppLovinSdk.initializeSdk(pair.first);
                            // The rewarded singleton is created whatever the flag says.
                            RewardedVideo.getInstance(pair.first);
                            if (!pair.second)
                                Video.getInstance(pair.first);
                        }
                        , error -> {
                            throw new OnErrorNotImplementedException(error);
                        });
    }
}
