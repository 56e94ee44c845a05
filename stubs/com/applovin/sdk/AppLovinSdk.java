package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK, an ad service that can't be had here: the one SDK instance,
 * whose initialisation is logged under the tag "AppLovinSdk".
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    public static synchronized void initializeSdk(Context context) {
        getInstance(context);
        Log.d("AppLovinSdk", "initialized for " + context.getClass().getName());
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }
}
