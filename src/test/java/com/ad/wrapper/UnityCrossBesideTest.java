/*
 * Checks the cross laid beside a centred banner: its box is one cross wider on each side, and the
 * cross stays hidden until the screen is wide enough to hold that box.
 */
package com.ad.wrapper;

import android.view.View;
import android.view.ViewGroup;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnityCrossBesideTest {
    @Test
    public void theCrossBesideTheBannerShowsOnlyWhenItFits() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        ExampleActivity activity = host.start();
        ViewGroup substrate = (ViewGroup) host.banner().getParent();
        View box = substrate.getChildAt(1);
        // Centred: a 21 px cross on each side of the 320x50 banner, wider than the 320 px screen.
        assertEquals(362, box.getLayoutParams().width);
        assertEquals(50, box.getLayoutParams().height);
        assertEquals(View.INVISIBLE, ((ViewGroup) box).getChildAt(0).getVisibility());

        // In landscape the screen becomes wider than the 362 px box, so the cross is expected to
        // show.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        // The box is fetched again, since the configuration change may replace it.
        box = substrate.getChildAt(1);
        assertEquals(View.VISIBLE, ((ViewGroup) box).getChildAt(0).getVisibility());
    }
}
