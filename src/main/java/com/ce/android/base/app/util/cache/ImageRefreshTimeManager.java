package com.ce.android.base.app.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per image URL, when that image was last refreshed. Adapters reset it when they are
 * built, so every image counts as not yet refreshed.
 */
public class ImageRefreshTimeManager {

    private static ImageRefreshTimeManager instance;

    /**
     * Image URL to the time of its last refresh, in milliseconds.
     */
    private final Map<String, Long> lastRefreshTimes = new HashMap<>();

    private ImageRefreshTimeManager() {
    }

    public static synchronized ImageRefreshTimeManager getInstance() {
        if (instance == null) {
            instance = new ImageRefreshTimeManager();
        }
        return instance;
    }

    public synchronized void reset() {
        lastRefreshTimes.clear();
    }
}
