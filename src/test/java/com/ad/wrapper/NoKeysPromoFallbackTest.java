/*
 * With no SDK banner set up, checks that promo_banner_init leads to a promo request after 5 s,
 * that a loaded promo view goes into the substrate as the shown banner, and that the substrate
 * then outlasts its removal delay.
 */
package com.ad.wrapper;

import android.view.View;
import android.widget.RelativeLayout;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class NoKeysPromoFallbackTest {
    @Test
    public void withoutAnSdkBannerThePromoIsAskedForAndShown() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        ExampleActivity activity = host.start();
        assertEquals(0, host.named("banner_init").size());
        Rx.publish("promo_banner_init", "Promo", true);
        // 4999 ms is 1 ms short of the 5 s delay.
        host.advance(4999);
        assertEquals(0, host.named("show_promo_banner").size());
        host.advance(1);
        assertEquals(1, host.count("show_promo_banner", "Banner@HasNotBannerSDK"));

        View promo = new View(activity);
        promo.setLayoutParams(new RelativeLayout.LayoutParams(320, 50));
        Rx.publish("promo_banner_loaded", "Promo", promo);
        assertSame(host.substrate(), promo.getParent());
        assertEquals(1, host.named("banner_shown").size());
        host.advance(10000);
        // 10000 ms is the delay after which NoKeysSubstrateRemoveTest expects removal; a shown
        // promo must prevent it.
        assertEquals(0, host.named("substrate_remove").size());
    }
}
