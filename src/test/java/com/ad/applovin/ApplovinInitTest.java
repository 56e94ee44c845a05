/*
 * Checks that starting the example activity and then pausing and resuming it sets up the AppLovin
 * side only once: one AppLovinSdk log line and one init event each for rewarded video and
 * interstitial.
 */
package com.ad.applovin;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApplovinInitTest {
    @Test
    public void theFirstActivitySetsUpRewardedVideoAndInterstitial() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        // The extra resume must not set anything up again; a repeat would push each count to 2.
        host.controller.pause().resume();
        assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").size());
        assertEquals(1, host.named("rewarded_init").size());
        assertEquals(1, host.named("interstitial_init").size());
    }
}
