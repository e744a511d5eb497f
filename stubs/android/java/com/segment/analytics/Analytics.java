/*
 * Stand-in of Segment's Android analytics library (com.segment.analytics.android:analytics), an
 * analytics service that is not rebuilt here. It has only the members the app calls: events are
 * recorded in memory, where a test can read them, and nothing is sent.
 */
package com.segment.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Analytics {

    /**
     * One tracked event: its name and properties.
     */
    public static final class TrackedEvent {
        public final String event;
        public final Properties properties;

        TrackedEvent(String event, Properties properties) {
            this.event = event;
            this.properties = properties;
        }
    }

    private static final Analytics INSTANCE = new Analytics();
    private static final List<TrackedEvent> TRACKED_EVENTS = Collections.synchronizedList(new ArrayList<>());

    private Analytics() {
    }

    public static Analytics with(Context context) {
        return INSTANCE;
    }

    public void track(String event, Properties properties) {
        TRACKED_EVENTS.add(new TrackedEvent(event, properties));
    }

    /**
     * The events tracked so far, oldest first. Tests may clear it.
     */
    public static List<TrackedEvent> getTrackedEvents() {
        return TRACKED_EVENTS;
    }
}
