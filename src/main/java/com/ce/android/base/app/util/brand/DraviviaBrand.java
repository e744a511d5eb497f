/*
 * Implements the brand properties by reading from a SharedPreferences instance it is given and
 * never writes to. Enum settings are stored as the constant's name and parsed with valueOf. String
 * settings default to empty and flags default to false.
 */
package com.ce.android.base.app.util.brand;

import android.content.SharedPreferences;

/**
 * The app's brand. Every value is read from the brand_* settings at each call, so a changed
 * setting applies at once. A missing or unknown value falls back to its default.
 */
public class DraviviaBrand implements IBrandProperties {

    private final SharedPreferences preferences;

    public DraviviaBrand(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public PaymentMethod getPaymentMethod() {
        // The default is SPREEDLY's own name, so a missing key parses straight to SPREEDLY. A
        // stored "stripe" or "PAYPAL" fails valueOf and also gives SPREEDLY, because valueOf
        // matches names exactly and is case-sensitive.
        String name = preferences.getString("brand_payment_method", PaymentMethod.SPREEDLY.name());
        try {
            return PaymentMethod.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return PaymentMethod.SPREEDLY;
        }
    }

    /**
     * The Stripe keys and accounts are empty strings when not set, never null.
     */
    @Override
    public String getStripePublishableProductionKey() {
        return preferences.getString("brand_stripe_key_production", "");
    }

    @Override
    public String getStripeProductionAccountId() {
        return preferences.getString("brand_stripe_account_production", "");
    }

    @Override
    public String getStripePublishableDevelopmentKey() {
        return preferences.getString("brand_stripe_key_development", "");
    }

    @Override
    public String getStripeDevelopmentAccountId() {
        return preferences.getString("brand_stripe_account_development", "");
    }

    @Override
    public ViewType getCatalogViewType() {
        return readViewType("brand_catalog_view_type");
    }

    @Override
    public ViewType getGroupViewType() {
        return readViewType("brand_group_view_type");
    }

    @Override
    public boolean isSegmentEventsTrackEnabled() {
        // All four flags read false when never set, so a brand must store true to turn on Segment,
        // Heap or either casing option.
        return preferences.getBoolean("brand_segment_events", false);
    }

    @Override
    public boolean isHeapAnalyticsEnabled() {
        return preferences.getBoolean("brand_heap_analytics", false);
    }

    @Override
    public boolean isTopMenuItemTitleAllCaps() {
        return preferences.getBoolean("brand_top_menu_all_caps", false);
    }

    @Override
    public boolean isUpperCaseTitlesEnabled() {
        return preferences.getBoolean("brand_upper_case_titles", false);
    }

    /**
     * Shared by the catalog and group view types. A missing key gives GRID through the default,
     * and any name that is not exactly GRID or LIST, such as "grid", falls back to GRID.
     */
    private ViewType readViewType(String key) {
        String name = preferences.getString(key, ViewType.GRID.name());
        try {
            return ViewType.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return ViewType.GRID;
        }
    }
}
