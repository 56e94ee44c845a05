package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, an ad service that can't be had here: hears an ad shown and hidden.
 */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
