/*
 * Checks the size of the box that holds the cross over a phone banner, and that the cross is
 * visible there.
 */
package com.ad.wrapper;

import android.view.View;
import android.view.ViewGroup;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CrossPositionTest {
    @Test
    public void theCrossSitsOverTheBannerCorner() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        View box = host.substrate().getChildAt(1);
        // A 320x50 banner with a 21 px cross (3/7 of its height): one cross wider, half a cross higher.
        assertEquals(341, box.getLayoutParams().width);
        assertEquals(60, box.getLayoutParams().height);
        // The cross is the box's first child and must be visible in this layout.
        assertEquals(View.VISIBLE, ((ViewGroup) box).getChildAt(0).getVisibility());
    }
}
