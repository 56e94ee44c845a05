package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, an ad service that can't be had here: hears a video ad start and end.
 */
public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
