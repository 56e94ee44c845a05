/*
 * Base class of the network modules, whose lifecycle methods do nothing until a module overrides
 * them; AdInstance sets keysJson once after construction and activity before every lifecycle call.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;

import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * The base of a network module. AdInstance creates each module with the activity and the project's
 * settings (keysJson), and hands it the host's lifecycle calls. Every part talks through events.
 */
public class Wrapper {
    /**
     * The one event bus. Rx publishes on it only from the main thread.
     */
    public static final Subject<Map<String, Object>, Map<String, Object>> events = PublishSubject.create();

    /**
     * Null until the first lifecycle call, so a module's constructor can't use it.
     */
    protected Activity activity;
    protected JSONObject keysJson;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }
}
