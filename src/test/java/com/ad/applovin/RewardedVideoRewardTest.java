/*
 * Checks that a finished playback earns a reward only after the user reward has been verified, and
 * that a verified reward is paid once however many playbacks end after it.
 */
package com.ad.applovin;

import com.ad.example.ExampleActivity;
import com.ad.example.ExampleHost;
import com.applovin.sdk.AppLovinAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoRewardTest {
    @Test
    public void onlyAVerifiedPlaybackIsRewardedOnce() {
        ExampleHost<ExampleActivity> host = ExampleHost.example();
        RewardedVideo video = RewardedVideo.getInstance(host.start());
        AppLovinAd ad = new AppLovinAd();
        // With no userRewardVerified before it, a full playback (100, true) must publish no
        // rewarded_rewarded.
        video.videoPlaybackEnded(ad, 100, true);
        assertEquals(0, host.named("rewarded_rewarded").size());
        video.userRewardVerified(ad, Collections.emptyMap());
        video.videoPlaybackEnded(ad, 100, true);
        // A second ended playback after the same verification still leaves the count at 1.
        video.videoPlaybackEnded(ad, 100, true);
        assertEquals(1, host.named("rewarded_rewarded").size());
    }
}
