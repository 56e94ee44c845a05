/*
 * Checks that the banner is shown in a PopupWindow instead of a substrate in the content, and that
 * banner_visible false dismisses that popup.
 */
package com.ad.wrapper;

import android.widget.PopupWindow;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityPopupTest {
    @Test
    public void aUnityProjectShowsTheBannerInAPopup() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        // Robolectric keeps the latest popup window shown for the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The banner's parent is the popup's content view, and no Substrate sits in the activity
        // content.
        assertSame(popup.getContentView(), host.banner().getParent());
        assertNull(host.substrate());
        assertEquals("Mopub", host.last("banner_shown", "publisher"));
        Rx.publish("banner_visible", "App", false);
        assertFalse(popup.isShowing());
    }
}
