/*
 * Stand-in of Segment's Android analytics library (com.segment.analytics.android:analytics), an
 * analytics service that is not rebuilt here. It has only the members the app calls.
 */
package com.segment.analytics;

import java.util.LinkedHashMap;

/**
 * The properties of a tracked event.
 */
public class Properties extends LinkedHashMap<String, Object> {

    public Properties putValue(String key, Object value) {
        put(key, value);
        return this;
    }
}
