/*
 * Keeps one lazily created instance that turns app events into Heap track calls, each an event
 * name with a map of string properties.
 */
package com.ce.android.base.app.util;

import com.heapanalytics.android.Heap;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics events to Heap.
 */
public class HeapEvents {

    private static HeapEvents instance;

    private HeapEvents() {
    }

    /**
     * Synchronized, so two threads making the first call at once still get one shared instance.
     */
    public static synchronized HeapEvents getInstance() {
        if (instance == null) {
            instance = new HeapEvents();
        }
        return instance;
    }

    /**
     * A product list (menu category) was shown.
     */
    public void callProductListView(String categoryId, String categoryName) {
        // HashMap accepts null values, so a null id or name goes into the map unchanged.
        Map<String, String> properties = new HashMap<>();
        properties.put("category_id", categoryId);
        properties.put("category", categoryName);
        Heap.track("Product List Viewed", properties);
    }
}
