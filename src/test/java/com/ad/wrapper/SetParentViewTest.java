/*
 * Checks set_parent_view: the map's "banner" view is put into the host activity's substrate, and a
 * banner_reload event names that activity.
 */
package com.ad.wrapper;

import android.view.View;
import android.widget.RelativeLayout;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SetParentViewTest {
    @Test
    public void aHandedInViewIsPlacedAndReloaded() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        ExampleActivity activity = host.start();
        View view = new View(activity);
        view.setLayoutParams(new RelativeLayout.LayoutParams(320, 50));
        Map<String, Object> parent = new HashMap<>();
        parent.put("banner", view);
        parent.put("activity", activity);
        Rx.publish("set_parent_view", "App", parent);
        assertSame(host.substrate(), view.getParent());
        // The reload event keeps the activity under the capitalised key "Activity", unlike the
        // map's "activity".
        assertSame(activity, host.last("banner_reload", "Activity"));
    }
}
