/*
 * With no banner source at all, checks that the substrate stays for 10 s and is then removed, with
 * a zero banner size and banner_disable from Banner published.
 */
package com.ad.wrapper;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NoKeysSubstrateRemoveTest {
    @Test
    public void withoutAnyBannerSourceTheSubstrateGoesAfterTenSeconds() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        assertEquals(0, host.named("banner_init").size());
        // 9999 ms is 1 ms short of the removal.
        host.advance(9999);
        assertNotNull(host.substrate());
        host.advance(1);
        assertEquals(1, host.named("substrate_remove").size());
        // The content frame no longer holds any Substrate.
        assertNull(host.substrate());
        assertEquals(0, host.last("banner_width", "value"));
        assertEquals(0, host.last("banner_height", "value"));
        assertEquals("Banner", host.last("banner_disable", "publisher"));
    }
}
