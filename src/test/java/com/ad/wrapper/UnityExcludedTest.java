/*
 * Checks that an activity listed as excluded gets its banner hidden: banner_visible false from
 * Banner@ExcludedClass, one banner_disable, and no show_banner at all.
 */
package com.ad.wrapper;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnityExcludedTest {
    /**
     * Named in excluded_classes of the test's ad_sdk_config.txt.
     */
    public static class Excluded extends ExampleActivity {
    }

    @Test
    public void anExcludedActivityHidesTheBanner() {
        // The host is built for the Excluded subclass, so that is the activity started.
        ExampleHost<Excluded> host = new ExampleHost<>(Excluded.class);
        host.start();
        assertEquals(false, host.last("banner_visible", "value"));
        assertEquals("Banner@ExcludedClass", host.last("banner_visible", "publisher"));
        assertEquals(0, host.named("show_banner").size());
        assertEquals(1, host.count("banner_disable", "Banner"));
    }
}
