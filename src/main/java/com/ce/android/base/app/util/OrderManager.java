/*
 * Holds the order being built (its type, customer and selected store) in one lazily created
 * instance. Screens share these values by calling getOrderManagerInstance rather than passing them
 * to each other. Every field starts null and stays null until its setter runs, and nothing here
 * checks or clears it.
 */
package com.ce.android.base.app.util;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.stores.Store;

/**
 * The order being put together, shared by the screens: its type, its customer and the chosen
 * store.
 */
public class OrderManager {

    private static OrderManager orderManagerInstance;

    private OrdersBaseFragment.OrderType orderType;
    private Customer customer;
    private Store selectedStore;

    private OrderManager() {
    }

    /**
     * Synchronized, so threads racing on the first call cannot each create their own instance.
     */
    public static synchronized OrderManager getOrderManagerInstance() {
        if (orderManagerInstance == null) {
            orderManagerInstance = new OrderManager();
        }
        return orderManagerInstance;
    }

    public OrdersBaseFragment.OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrdersBaseFragment.OrderType orderType) {
        this.orderType = orderType;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Store getSelectedStore() {
        return selectedStore;
    }

    public void setSelectedStore(Store selectedStore) {
        this.selectedStore = selectedStore;
    }
}
