/*
 * Runs the example app as a user would, echoes its log to standard output, and checks the result
 * on screen: a visible 320x50 MoPub banner as the substrate's first child, aligned top centre, and
 * a cross image as the first child of the substrate's second child.
 */
package com.ad.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;
import com.ssd.utils.Substrate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command: the example app's run, with what it logs printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStartTest {
    @Test
    public void showsTheMopubBannerInTheActivityContent() {
        // Set before start, so the log from the first lifecycle call onward is printed.
        ShadowLog.stream = System.out;
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        host.controller.pause().resume();
        // Gives any timer started by the resume 500 ms on the test clock before the assertions.
        host.advance(500);

        assertEquals("Mopub", host.last("banner_shown", "publisher"));
        // The published banner size is 320x50, compared as Integer values.
        assertEquals(320, host.last("banner_width", "value"));
        assertEquals(50, host.last("banner_height", "value"));
        Substrate substrate = host.substrate();
        View banner = substrate.getChildAt(0);
        assertTrue(banner instanceof MoPubView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The example's ad_sdk_config.txt includes its activity with the banner at the top centre.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        // The cross is the first child of the substrate's second child, a container laid over the
        // banner.
        ImageView cross = (ImageView) ((ViewGroup) substrate.getChildAt(1)).getChildAt(0);
        assertNotNull(cross.getDrawable());
    }
}
