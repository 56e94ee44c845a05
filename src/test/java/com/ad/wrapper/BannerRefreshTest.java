/*
 * Checks the banner refresh timer: a new rate applies from the next period, refreshes stop while
 * the activity is paused, and resuming asks for a banner again.
 */
package com.ad.wrapper;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerRefreshTest {
    @Test
    public void refreshesAtTheRateWhileShownAndAgainOnResume() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        Rx.publish("set_banner_refresh_rate", "App", 30000);
        // The timer running since the first banner_shown keeps its 15 s; the next one takes 30 s.
        host.advance(15000);
        // One load from start plus the 15 s refresh.
        assertEquals(2, host.named("banner_load").size());
        host.advance(15000);
        assertEquals(2, host.named("banner_load").size());
        host.advance(15000);
        // 15 + 30 = 45 s in all: the third load comes at the end of the first 30 s period.
        assertEquals(3, host.named("banner_load").size());
        assertEquals(2, host.count("show_banner", "Banner@Scheduled"));
        host.controller.pause();
        host.advance(60000);
        // 60 s paused would span two 30 s periods, yet no load happens.
        assertEquals(3, host.named("banner_load").size());
        host.controller.resume();
        host.advance(500);
        assertEquals(1, host.count("show_banner", "Banner@Pause|Resume"));
        assertEquals(4, host.named("banner_load").size());
    }
}
