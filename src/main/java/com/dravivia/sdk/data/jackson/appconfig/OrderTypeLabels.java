/*
 * Holds two label maps, one for pickup and one for delivery. Either map may be null, and a map may
 * lack a language, so a lookup such as getPickup().get("fr") can give null.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import java.util.Map;

/** Button labels keyed by language code, for example "en" -> "Pickup". */
public class OrderTypeLabels {

    private Map<String, String> pickup;
    private Map<String, String> delivery;

    public Map<String, String> getPickup() {
        return pickup;
    }

    public void setPickup(Map<String, String> pickup) {
        this.pickup = pickup;
    }

    public Map<String, String> getDelivery() {
        return delivery;
    }

    public void setDelivery(Map<String, String> delivery) {
        this.delivery = delivery;
    }
}
