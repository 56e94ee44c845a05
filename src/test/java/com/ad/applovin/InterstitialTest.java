/*
 * Drives the interstitial through a load, a show and a failure, then checks that after disable_ad
 * further load and show requests add no interstitial events. The expected list is every event
 * whose id starts with interstitial_, in publish order.
 */
package com.ad.applovin;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;
import com.ad.wrapper.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    @Test
    public void loadsShowsFailsAndIgnoresRequestsAfterDisableAd() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        ExampleActivity activity = host.start();
        Rx.publish("load_interstitial_network", "App");
        Rx.publish("show_interstitial_network", "App");
        // Error code 204 goes straight to the singleton, and the test expects it to yield the last
        // interstitial_failed in the list.
        Video.getInstance(activity).failedToReceiveAd(204);
        Rx.publish("disable_ad", "App");
        Rx.publish("load_interstitial_network", "App");
        Rx.publish("show_interstitial_network", "App");
        assertEquals(Arrays.asList("interstitial_init", "interstitial_loaded", "interstitial_loaded",
                "interstitial_shown", "interstitial_closed", "interstitial_failed"), host.ids("interstitial_"));
        // Index 1 is the second interstitial_loaded, the one expected to carry place "@listener".
        assertEquals("@listener", host.named("interstitial_loaded").get(1).get("place"));
    }
}
