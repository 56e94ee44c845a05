/*
 * Checks that the MoPub module builds the phone banner with the example's ad unit id, hands the
 * same view through banner_get and banner_loaded, shows it, and forwards each activity lifecycle
 * call to MoPub in order.
 */
package com.ad.mopub;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MopubBannerTest {
    @Test
    public void theMopubBannerFeedsTheControllerAndMopubHearsTheLifecycle() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        assertEquals("Mopub", host.last("banner_init", "publisher"));
        MoPubView banner = (MoPubView) host.last("banner_get", "value");
        assertEquals("example-phone-banner", banner.getAdUnitId());
        // The view from banner_get and the one in the last banner_loaded must be the same
        // instance.
        assertSame(banner, host.banner());
        assertEquals("Mopub", host.last("banner_loaded", "publisher"));
        assertEquals("Mopub", host.last("banner_shown", "publisher"));

        host.controller.pause().stop().destroy();
        // Only the first word of each MoPub log line is compared, so the rest of each message may
        // vary.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
                ShadowLog.getLogsForTag("MoPub").stream().map(log -> log.msg.split(" ")[0]).collect(Collectors.toList()));
    }
}
