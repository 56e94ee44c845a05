package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, an ad service that can't be had here: hears whether an ad loaded.
 */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
