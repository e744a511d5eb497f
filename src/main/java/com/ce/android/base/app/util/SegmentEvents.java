/*
 * Keeps one lazily created instance that turns app events into Segment track calls, using the same
 * event name and property keys as HeapEvents.
 */
package com.ce.android.base.app.util;

import android.content.Context;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

/**
 * Sends the app's analytics events to Segment.
 */
public class SegmentEvents {

    private static SegmentEvents instance;

    private SegmentEvents() {
    }

    public static synchronized SegmentEvents getInstance() {
        if (instance == null) {
            instance = new SegmentEvents();
        }
        return instance;
    }

    /**
     * A product list (menu category) was shown.
     */
    public void callProductListView(Context context, String categoryId, String categoryName) {
        Properties properties = new Properties()
                .putValue("category_id", categoryId)
                .putValue("category", categoryName);
        // The Segment client is looked up from the Context passed with each call, so the instance
        // itself never holds a Context.
        Analytics.with(context).track("Product List Viewed", properties);
    }
}
