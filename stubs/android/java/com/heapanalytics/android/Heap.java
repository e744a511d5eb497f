/*
 * Stand-in of Heap's Android analytics library (com.heapanalytics.android), an analytics service
 * that is not rebuilt here. It has only the members the app calls: events are recorded in
 * memory, where a test can read them, and nothing is sent.
 */
package com.heapanalytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Heap {

    /**
     * One tracked event: its name and properties.
     */
    public static final class TrackedEvent {
        public final String event;
        public final Map<String, String> properties;

        TrackedEvent(String event, Map<String, String> properties) {
            this.event = event;
            this.properties = properties;
        }
    }

    private static final List<TrackedEvent> TRACKED_EVENTS = Collections.synchronizedList(new ArrayList<>());

    private Heap() {
    }

    public static void track(String event, Map<String, String> properties) {
        Map<String, String> copy = properties == null ? new HashMap<>() : new HashMap<>(properties);
        TRACKED_EVENTS.add(new TrackedEvent(event, copy));
    }

    /**
     * The events tracked so far, oldest first. Tests may clear it.
     */
    public static List<TrackedEvent> getTrackedEvents() {
        return TRACKED_EVENTS;
    }
}
