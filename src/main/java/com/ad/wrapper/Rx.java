/*
 * Every publish builds a fresh HashMap and pushes it into Wrapper.events, directly when already on
 * the main thread and otherwise by posting, so calls from other threads arrive later and in post
 * order. The subscribe variants all filter that one stream by event id and then pick out one
 * entry.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.Subject;

/**
 * Publishing and subscribing on the event bus. An event is a map of "event" (its id),
 * "publisher" and the values given: one value goes under "value", more are key/value pairs.
 * Subscribers hear each event on the main thread.
 */
public final class Rx {
    /**
     * Built at class load; getMainLooper works from any thread.
     */
    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    private Rx() {
    }

    public static void publish(String id, String publisher, Object... values) {
        publish(Wrapper.events, id, publisher, values);
    }

    public static void publish(Subject<Map<String, Object>, Map<String, Object>> subject, String id, String publisher, Object... values) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", id);
        event.put("publisher", publisher);
        if (values.length == 1) {
            event.put("value", values[0]);
        } else {
            // Example: values ("Activity", a) give {event, publisher, Activity=a}; no values give
            // just event and publisher; an odd trailing value is dropped; a pair keyed event or
            // publisher overwrites those entries.
            for (int i = 0; i + 1 < values.length; i += 2) {
                event.put((String) values[i], values[i + 1]);
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subject.onNext(event);
        } else {
            mainThread.post(() -> subject.onNext(event));
        }
    }

    /**
     * The events of that id. They are buffered for a subscriber that has not asked for more yet,
     * as one that takes a single event has while a subscriber publishes from inside its delivery.
     */
    public static Observable<Map<String, Object>> subscribe(String id) {
        return Wrapper.events.filter(event -> id.equals(event.get("event"))).onBackpressureBuffer();
    }

    /**
     * The "value" of each event of that id.
     */
    public static <T> Observable<T> subscribe(String id, Class<T> type) {
        // A value of another type makes type.cast throw ClassCastException to the subscriber; a
        // missing value passes as null.
        return subscribe(id).map(event -> type.cast(event.get("value")));
    }

    public static Observable<Void> subscribeVoid(String id) {
        // Emits null for each event, for subscribers that need only the signal.
        return subscribe(id).map(event -> (Void) null);
    }

    /**
     * The Activity that each event of that id carries under "Activity".
     */
    public static Observable<Activity> subscribeToLifecycle(String id) {
        return subscribe(id).map(event -> (Activity) event.get("Activity"));
    }

    public static Observable<String> subscribePublisher(String id) {
        return subscribe(id).map(event -> (String) event.get("publisher"));
    }
}
