/*
 * Adapts the MoPub SDK to the Wrapper lifecycle. onCreate reads a phone and a tablet ad unit id
 * from keysJson and builds a Banner if at least one is set. Each later callback runs the
 * superclass handling first, then forwards the same event with the shared activity to MoPub.
 */
package com.ad.mopub;

import android.os.Bundle;

import com.ad.wrapper.Wrapper;
import com.mopub.common.MoPub;
import com.ssd.utils.Strings;

public class Mopub extends Wrapper {
    final static String SDK = "Mopub";
    final static String TAG = "SSDLOG-" + SDK;

    /**
     * Stays null when both ad unit ids are empty.
     */
    Banner banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String mopubTabletAdUnitId = keysJson.optString("MopubTabletStandartAdUnitId");
        String mopubAdUnitId =  keysJson.optString("MopubStandartAdUnitId");
        // Either id alone is enough; the other is passed to Banner as read, possibly empty.
        if (!Strings.isStringEmptyOrNull(mopubAdUnitId) || !Strings.isStringEmptyOrNull(mopubTabletAdUnitId))
            banner = new Banner(activity, mopubAdUnitId, mopubTabletAdUnitId);
        // Runs even when no banner was built.
        MoPub.onCreate(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MoPub.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        MoPub.onResume(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        MoPub.onStart(activity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        MoPub.onRestart(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        MoPub.onStop(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MoPub.onDestroy(activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MoPub.onBackPressed(activity);
    }
}
