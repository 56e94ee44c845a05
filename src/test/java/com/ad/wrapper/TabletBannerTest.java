/*
 * Checks that a wide landscape tablet gets the non-standard tablet banner with its own ad unit id,
 * laid out in pixels while the published size stays in dp.
 */
package com.ad.wrapper;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TabletBannerTest {
    /**
     * A landscape tablet screen 1.37 banner widths wide takes the 728x90 banner.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1000dp-h800dp-land-hdpi")
    public void aWideTabletGetsTheTabletBanner() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        // false means the standard banner type was not chosen.
        assertEquals(false, host.last("is_standard_banner_type", "value"));
        MoPubView banner = (MoPubView) host.banner();
        assertEquals("example-tablet-banner", banner.getAdUnitId());
        // At hdpi one dp is 1.5 px: 728 x 1.5 = 1092 and 90 x 1.5 = 135.
        assertEquals(1092, banner.getLayoutParams().width);
        assertEquals(135, banner.getLayoutParams().height);
        assertEquals(728, host.last("banner_width", "value"));
        assertEquals(90, host.last("banner_height", "value"));
    }
}
