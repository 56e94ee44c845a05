package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, an ad service that can't be had here: hears a click on an ad.
 */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
