package com.ce.android.base.app.util.brand;

/**
 * What a brand configures in the app: its payment processor, its Stripe keys, how menus are
 * shown, which analytics it sends and how titles are cased.
 */
public interface IBrandProperties {

    enum PaymentMethod {
        SPREEDLY, STRIPE, SQUARE, CLOVER
    }

    enum ViewType {
        GRID, LIST
    }

    PaymentMethod getPaymentMethod();

    String getStripePublishableProductionKey();

    String getStripeProductionAccountId();

    String getStripePublishableDevelopmentKey();

    String getStripeDevelopmentAccountId();

    ViewType getCatalogViewType();

    ViewType getGroupViewType();

    boolean isSegmentEventsTrackEnabled();

    boolean isHeapAnalyticsEnabled();

    boolean isTopMenuItemTitleAllCaps();

    boolean isUpperCaseTitlesEnabled();
}
