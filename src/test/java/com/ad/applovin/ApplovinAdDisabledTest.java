/*
 * Runs a host whose billing publishes ad_disabled before ExampleActivity.onCreate. It then checks
 * for exactly one log line under the AppLovinSdk tag, one rewarded_init event and no
 * interstitial_init event, as counted by the host.
 */
package com.ad.applovin;

import android.os.Bundle;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;
import com.ad.wrapper.AdInstance;
import com.ad.wrapper.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApplovinAdDisabledTest {
    /**
     * An app whose billing says, before its first activity is created, that ads are off.
     */
    public static class PaidApp extends ExampleActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // getInstance comes first so the instance and its modules exist when ad_disabled is
            // published, since the bus keeps no past events.
            AdInstance.getInstance(this);
            Rx.publish("ad_disabled", "Billing");
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void afterAdDisabledOnlyRewardedVideoIsSetUp() {
        ExampleHost<PaidApp> host = new ExampleHost<>(PaidApp.class);
        host.start();
        assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").size());
        assertEquals(1, host.named("rewarded_init").size());
        assertEquals(0, host.named("interstitial_init").size());
    }
}
