/*
 * Checks that banner_visible false makes the banner invisible and publishes banner_disable, that
 * refreshes are dropped meanwhile, and that banner_visible true publishes banner_enable, asks for
 * a banner from Banner@Visible and shows it again.
 */
package com.ad.wrapper;

import android.view.View;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerVisibilityTest {
    @Test
    public void bannerVisibleHidesAndShowsTheBanner() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        // Taken from the last banner_loaded; the same view is checked after each toggle.
        View banner = host.banner();
        Rx.publish("banner_visible", "App", false);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(1, host.count("banner_disable", "Banner"));
        // A refresh while hidden is dropped.
        host.advance(15000);
        assertEquals(1, host.named("banner_load").size());
        Rx.publish("banner_visible", "App", true);
        assertEquals(1, host.count("banner_enable", "Banner"));
        assertEquals("Banner@Visible", host.last("show_banner", "publisher"));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
