/*
 * Builds the library once, on the first getInstance call, and then relays the host's lifecycle.
 * Each relay call first runs the matching method of every module and then, for create, resume,
 * pause, destroy and window attachment, publishes an event carrying the current activity. The
 * settings file is read into one JSONObject that every module shares and that the position and
 * cross getters read with fixed defaults.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ad.applovin.Applovin;
import com.ad.mopub.Mopub;
import com.ssd.utils.Logger;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import static com.ad.wrapper.Rx.publish;
import static com.ssd.utils.AssetsUtils.getAllFileData;

/**
 * The one object per app that the host app calls. Its creation reads am_project.txt, starts the
 * banner controller and the network modules, and publishes the settings; the host then forwards
 * its lifecycle here.
 */
public class AdInstance {
    private static final String TAG = "AdInstance";
    /**
     * Created lazily; the synchronized getInstance keeps two threads from building two.
     */
    private static AdInstance instance;

    /**
     * The activity of the latest getInstance call.
     */
    public Activity currentActivity;
    private final JSONObject appJson;
    private final List<Wrapper> modules;

    /**
     * Example: a first call with activity A builds the instance from A's assets; a later call with
     * B returns that same instance and only sets currentActivity to B.
     */
    public static synchronized AdInstance getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdInstance(activity);
        }
        instance.currentActivity = activity;
        return instance;
    }

    private AdInstance(Activity activity) {
        JSONObject settings = readJson(activity, "am_project.txt");
        // A missing or unreadable file leaves an empty object, so every getter below returns its
        // default.
        appJson = settings != null ? settings : new JSONObject();
        Banner.init();
        // The modules are built before anything is published, since the bus keeps no past events
        // and only existing subscribers hear app_json and ad_enabled; in a module's constructor
        // keysJson and activity are still null.
        modules = Arrays.asList(new Applovin(), new Mopub());
        for (Wrapper module : modules) {
            // All modules get the same JSONObject reference, not a copy each.
            module.keysJson = appJson;
        }
        publish("app_json", TAG, appJson);
        JSONObject adSdkConfig = readJson(activity, "ad_sdk_config.txt");
        if (adSdkConfig != null) {
            publish("ad_sdk_config_json", TAG, adSdkConfig);
        }
        publish("ad_enabled", TAG);
    }

    private static JSONObject readJson(Activity activity, String fileName) {
        try {
            return new JSONObject(getAllFileData(activity, fileName));
        } catch (Exception e) {
            Logger.w(TAG, fileName + " not read: " + e);
            return null;
        }
    }

    public boolean enableCross() {
        // With optBoolean a missing key gives true, and the strings true and false are also
        // accepted.
        return appJson.optBoolean("enable_cross", true);
    }

    public String horizontalBannerPosition() {
        JSONObject position = appJson.optJSONObject("banner_position");
        // Example: {"banner_position":{"x":"left"}} gives left here and bottom for the vertical
        // position; no banner_position object gives center and bottom.
        return position != null ? position.optString("x", "center") : "center";
    }

    public String verticalBannerPosition() {
        JSONObject position = appJson.optJSONObject("banner_position");
        return position != null ? position.optString("y", "bottom") : "bottom";
    }

    /**
     * The modules, each with the activity of the latest getInstance call as its activity.
     */
    private List<Wrapper> modules() {
        for (Wrapper module : modules) module.activity = currentActivity;
        return modules;
    }

    private void publishLifecycle(String id) {
        // The two values make one pair, so the event holds the activity under the key Activity and
        // has no value entry.
        publish(id, TAG, "Activity", currentActivity);
    }

    public void onCreate(Bundle savedInstanceState) {
        for (Wrapper module : modules()) module.onCreate(savedInstanceState);
        publishLifecycle("activity_on_create");
    }

    public void onStart() {
        for (Wrapper module : modules()) module.onStart();
    }

    public void onRestart() {
        for (Wrapper module : modules()) module.onRestart();
    }

    public void onResume() {
        for (Wrapper module : modules()) module.onResume();
        publishLifecycle("activity_on_resume");
    }

    public void onPause() {
        for (Wrapper module : modules()) module.onPause();
        publishLifecycle("activity_on_pause");
    }

    public void onStop() {
        for (Wrapper module : modules()) module.onStop();
    }

    public void onDestroy() {
        for (Wrapper module : modules()) module.onDestroy();
        // Modules finish their own destroy before the event goes out, and subscribers that end
        // with it, such as the MoPub banner, stop only after that.
        publishLifecycle("activity_on_destroy");
    }

    public void onBackPressed() {
        for (Wrapper module : modules()) module.onBackPressed();
    }

    /**
     * Window attachment and configuration changes are only published, never passed to the modules.
     */
    public void onAttachedToWindow() {
        publishLifecycle("activity_on_attached_to_window");
    }

    public void onConfigurationChanged(Configuration configuration) {
        publish("on_configuration_changed", TAG, configuration);
    }
}
