/*
 * Checks which ad unit id and width a phone's standard banner gets when the settings name only a
 * tablet id.
 */
package com.ad.mopub;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnityMopubIdFallbackTest {
    /**
     * The test's settings have only a tablet ad unit id; a phone's standard banner takes it.
     */
    @Test
    public void anEmptyPhoneIdFallsBackToTheTabletId() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        MoPubView banner = (MoPubView) host.banner();
        assertEquals("unity-tablet-banner", banner.getAdUnitId());
        // The layout width stays the phone banner's 320 even though the id is the tablet one.
        assertEquals(320, banner.getLayoutParams().width);
    }
}
