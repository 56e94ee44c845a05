/*
 * Opens a second activity over the first and then returns to the first, checking that MoPub hears
 * every lifecycle call of the second activity by its class name and never a destroy for the first.
 * It then checks that once the second activity is destroyed, only one banner still refreshes.
 */
package com.ad.mopub;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MopubSecondActivityTest {
    /**
     * A second activity of the app, opened over the first.
     */
    public static class SecondActivity extends ExampleActivity {
    }

    @Test
    public void mopubFollowsTheCallingActivityAndADestroyedActivitysBannerLoadsNoMore() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        host.start();
        host.controller.pause();
        // The first activity is paused but not stopped when the second is set up, as Android does
        // when one activity opens over another.
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        host.controller.stop();
        second.pause();
        host.controller.restart().resume();
        second.stop().destroy();

        String first = ExampleActivity.class.getName();
        String other = SecondActivity.class.getName();
        List<String> log = ShadowLog.getLogsForTag("MoPub").stream().map(entry -> entry.msg).collect(Collectors.toList());
        // Each message is the call name, a space, and the activity's class name.
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"}) {
            assertTrue(call, log.contains(call + " " + other));
        }
        assertFalse(log.contains("onDestroy " + first));

        int loads = host.named("banner_load").size();
        int loaded = host.named("banner_loaded").size();
        // One 15 s refresh period gives one more load and one more loaded; a banner still
        // reloading for the destroyed activity would make the increase 2.
        host.advance(15000);
        assertEquals(loads + 1, host.named("banner_load").size());
        assertEquals(loaded + 1, host.named("banner_loaded").size());
    }
}
