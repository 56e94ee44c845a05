/*
 * Test harness shared by every test: its constructor hooks the Rx schedulers and subscribes to the
 * event bus, then builds but does not start the activity, so start() must run before the activity
 * is used. Every event map lands in events in publish order, and named, count, ids and last filter
 * that list by its "event" and "publisher" keys. advance moves the test clock and then drains the
 * main looper, so a timer and whatever it posts run together.
 */
package com.ad.example;

import android.view.View;
import android.view.ViewGroup;

import com.ad.wrapper.Wrapper;
import com.ssd.utils.Substrate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example host app under Robolectric and records every event on the bus. Rx timers run on
 * a test scheduler that only advance() moves; the io and main-thread schedulers run at once.
 */
public class ExampleHost<T extends ExampleActivity> {
    /**
     * Stands in for the computation scheduler, so every Rx timer on it waits for advance.
     */
    public final TestScheduler clock = new TestScheduler();
    public final List<Map<String, Object>> events = new ArrayList<>();
    public final ActivityController<T> controller;

    public ExampleHost(Class<T> activity) {
        // These hooks are global, so they hold for all Rx code in the test, not only this host,
        // and each new host replaces them.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        // Subscribed before the activity is built, so events from onCreate onward are recorded.
        Wrapper.events.subscribe(events::add);
        controller = Robolectric.buildActivity(activity);
    }

    public static ExampleHost<ExampleActivity> example() {
        return new ExampleHost<>(ExampleActivity.class);
    }

    /**
     * Create, start, resume and window attach.
     */
    public T start() {
        controller.setup();
        // Runs the messages the lifecycle posted to the main looper, so start returns with them
        // handled.
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    public void advance(long milliseconds) {
        clock.advanceTimeBy(milliseconds, TimeUnit.MILLISECONDS);
        // Timer callbacks may post to the main looper, and idling afterwards runs those too:
        // advance(15000) fires a 15 s timer and then its posted work.
        shadowOf(getMainLooper()).idle();
    }

    public List<Map<String, Object>> named(String id) {
        return events.stream().filter(e -> id.equals(e.get("event"))).collect(Collectors.toList());
    }

    /**
     * Counts events with the id whose "publisher" equals the given one; events without a publisher
     * never match.
     */
    public long count(String id, String publisher) {
        return named(id).stream().filter(e -> publisher.equals(e.get("publisher"))).count();
    }

    /**
     * The ids of the events whose id starts with the prefix, in order.
     */
    public List<String> ids(String prefix) {
        return events.stream().map(e -> (String) e.get("event")).filter(id -> id.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Null when the id never occurred; otherwise the key's value in the latest such event, which
     * may itself be null.
     */
    public Object last(String id, String key) {
        List<Map<String, Object>> found = named(id);
        return found.isEmpty() ? null : found.get(found.size() - 1).get(key);
    }

    /**
     * The last banner view that the SDK module loaded.
     */
    public View banner() {
        return (View) last("banner_loaded", "value");
    }

    /**
     * The banner controller's substrate in the activity content, or null.
     */
    public Substrate substrate() {
        // Only direct children of the content frame are checked, and the first Substrate found
        // wins.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Substrate) return (Substrate) content.getChildAt(i);
        }
        return null;
    }
}
