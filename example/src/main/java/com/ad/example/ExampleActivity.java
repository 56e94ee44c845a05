/*
 * Hosts a full-screen GIF copied out of the app's assets, prints every event on the bus to the
 * Android log, and passes each of its lifecycle callbacks to the one AdInstance. The logging
 * subscription is made in onCreate before AdInstance is first created, so the settings events
 * published while it is built are logged too. It is ended in onDestroy only after AdInstance has
 * published the destroy event.
 */
package com.ad.example;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.ad.wrapper.AdInstance;
import com.ad.wrapper.Wrapper;
import com.miui.zeus.gif.GifDrawable;
import com.miui.zeus.utils.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Subscription;

/**
 * The example host app: it shows a GIF, forwards its lifecycle to AdInstance and logs each event on
 * the bus under the tag "Example". Each call names this activity to AdInstance, so that the event it
 * publishes carries this activity.
 */
public class ExampleActivity extends Activity {
    private static final String TAG = "Example";
    /**
     * Stays registered on the static bus until onDestroy ends it; without that, each recreated
     * activity would add one more logger and every event would be logged once per past instance.
     */
    private Subscription log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any GIF code so the stored context is already set; GifDecoder, for one,
        // reads it in a static field when its class loads.
        ContextHolder.init(this);
        ImageView gif = new ImageView(this);
        gif.setImageDrawable(new GifDrawable(copyAsset("sample.gif")));
        setContentView(gif);
        // Example: app_json logs as "app_json from AdInstance: {...}", while activity_on_resume,
        // which carries its activity under the key Activity rather than value, logs as
        // "activity_on_resume from AdInstance".
        log = Wrapper.events.subscribe(event -> Log.i(TAG, event.get("event") + " from " + event.get("publisher")
                + (event.containsKey("value") ? ": " + event.get("value") : "")));
        AdInstance.getInstance(this).onCreate(savedInstanceState);
    }

    /**
     * The asset copied into the cache folder, for GifDrawable reads a file; a missing asset gives
     * a path to no file.
     */
    private String copyAsset(String name) {
        File file = new File(getCacheDir(), name);
        // The copy is truncated and rewritten on every create; if the asset can't be opened the
        // output stream is never opened, so any earlier copy is left as it is.
        try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.w(TAG, name + " not copied: " + e);
        }
        return file.getPath();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every callback passes this again because getInstance also makes it the current activity,
        // which the modules and the published lifecycle events then carry.
        AdInstance.getInstance(this).onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AdInstance.getInstance(this).onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdInstance.getInstance(this).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdInstance.getInstance(this).onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdInstance.getInstance(this).onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdInstance.getInstance(this).onDestroy();
        // Unsubscribed last so that the activity_on_destroy event published just before is still
        // logged.
        log.unsubscribe();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdInstance.getInstance(this).onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdInstance.getInstance(this).onAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdInstance.getInstance(this).onConfigurationChanged(newConfig);
    }
}
