/*
 * Checks how banner_failed is handled: with no promo it asks for another banner 15 s later, with a
 * promo available it shows the promo at once, and while the banner is hidden it does nothing.
 */
package com.ad.wrapper;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerFailedTest {
    @Test
    public void aFailureRetriesLaterOrShowsThePromo() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        Rx.publish("banner_failed", "Mopub", "no fill");
        host.advance(14999);
        assertEquals(0, host.count("show_banner", "Banner@Fail"));
        // The retry fires exactly 15000 ms after the failure, not 1 ms earlier.
        host.advance(1);
        assertEquals(1, host.count("show_banner", "Banner@Fail"));

        Rx.publish("promo_banner_available", "Promo");
        Rx.publish("banner_failed", "Mopub", "no fill");
        // There is no advance here, so the promo request comes at once.
        assertEquals(1, host.count("show_promo_banner", "Banner@Fail"));

        // Failures while the banner is hidden count for nothing.
        Rx.publish("banner_visible", "App", false);
        Rx.publish("banner_failed", "Mopub", "no fill");
        host.advance(15000);
        assertEquals(1, host.count("show_promo_banner", "Banner@Fail"));
        assertEquals(1, host.count("show_banner", "Banner@Fail"));
    }
}
