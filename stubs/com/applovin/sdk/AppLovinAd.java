package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, an ad service that can't be had here: one ad.
 */
public class AppLovinAd {
}
