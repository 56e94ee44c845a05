/*
 * Tests the Rx event bus directly, without ExampleHost: how publish arguments become the event
 * map, and on which thread a subscriber hears an event published off the main thread.
 */
package com.ad.wrapper;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxTest {
    @Test
    public void oneValueGoesUnderValueAndMoreArePairs() {
        List<Map<String, Object>> seen = new ArrayList<>();
        Rx.subscribe("id").subscribe(seen::add);
        // A single value after the publisher is stored under "value".
        Rx.publish("id", "P", 5);
        // Further arguments are read as key/value pairs, so "a" maps to 1 and "b" to 2, and no
        // "value" key is set.
        Rx.publish(Wrapper.events, "id", "Q", "a", 1, "b", 2);
        assertEquals(5, seen.get(0).get("value"));
        assertEquals("P", seen.get(0).get("publisher"));
        assertEquals(1, seen.get(1).get("a"));
        assertEquals(2, seen.get(1).get("b"));
        assertFalse(seen.get(1).containsKey("value"));
    }

    @Test
    public void anEventPublishedElsewhereIsHeardOnTheMainThread() throws Exception {
        List<Thread> heard = new ArrayList<>();
        Rx.subscribeVoid("elsewhere").subscribe(event -> heard.add(Thread.currentThread()));
        Thread thread = new Thread(() -> Rx.publish("elsewhere", "T"));
        thread.start();
        thread.join();
        // The event is queued on the main looper rather than delivered on the publishing thread,
        // so nothing is heard until the looper is idled.
        assertTrue(heard.isEmpty());
        shadowOf(getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), heard.get(0));
    }
}
