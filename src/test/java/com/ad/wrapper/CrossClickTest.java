/*
 * Checks that a click on the cross image publishes cross_clicked from Banner and exactly one
 * show_inner_in_app request.
 */
package com.ad.wrapper;

import android.view.ViewGroup;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CrossClickTest {
    @Test
    public void aCrossClickAsksForTheInAppOffer() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        ((ViewGroup) host.substrate().getChildAt(1)).getChildAt(0).performClick();
        // performClick runs the click listener directly, so the events are recorded without any
        // advance.
        assertEquals(1, host.count("cross_clicked", "Banner"));
        assertEquals(1, host.named("show_inner_in_app").size());
    }
}
