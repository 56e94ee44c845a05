/*
 * Checks that ad_disabled takes the substrate out of the layout, empties it, reports a zero banner
 * size, publishes banner_disable from Banner and ends the refresh timer.
 */
package com.ad.wrapper;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;
import com.ssd.utils.Substrate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdDisabledTest {
    @Test
    public void adDisabledRemovesTheBanner() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        // Kept before publishing, since afterwards host.substrate() would find nothing.
        Substrate substrate = host.substrate();
        Rx.publish("ad_disabled", "App");
        assertNull(substrate.getParent());
        assertEquals(0, substrate.getChildCount());
        assertEquals(0, host.last("banner_width", "value"));
        assertEquals(0, host.last("banner_height", "value"));
        assertEquals("Banner", host.last("banner_disable", "publisher"));
        // The streams have ended: a refresh no longer comes.
        host.advance(15000);
        // Still only the first load from start; a live timer would have added a second at 15 s.
        assertEquals(1, host.named("banner_load").size());
    }
}
