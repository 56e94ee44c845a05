/*
 * Walks the rewarded video through a show before any load, then a load and a show, and checks the
 * ordered rewarded_ events and the reward's value.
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
public class RewardedVideoTest {
    @Test
    public void loadsShowsRewardsAndFailsWhenNotReady() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        // Nothing is loaded yet, so this show is expected to give rewarded_failed, the second id
        // in the list.
        Rx.publish("show_rewarded_network", "App");
        Rx.publish("load_rewarded_network", "App");
        Rx.publish("show_rewarded_network", "App");
        assertEquals(Arrays.asList("rewarded_init", "rewarded_failed", "rewarded_loaded", "rewarded_shown",
                "rewarded_rewarded", "rewarded_closed"), host.ids("rewarded_"));
        // The value of the last reward event must be an Integer equal to 3, since it is compared
        // as an Object.
        assertEquals(3, host.last("rewarded_rewarded", "value"));
    }
}
