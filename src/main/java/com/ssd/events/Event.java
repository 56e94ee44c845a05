/*
 * Publishes request events with no values, so each event holds only its id and the publisher
 * Event; only subscribers present at that moment receive it.
 */
package com.ssd.events;

import com.ad.wrapper.Rx;

/**
 * Requests to the app, made as events on the bus.
 */
public final class Event {
    private Event() {
    }

    /**
     * Asks the app to show its in-app purchase offer; the app's own billing answers it.
     */
    public static void showInnerInApp() {
        Rx.publish("show_inner_in_app", "Event");
    }
}
