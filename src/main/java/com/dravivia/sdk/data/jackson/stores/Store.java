/*
 * Holds one location as Jackson reads it from a stores reply. It carries an id and a position, and
 * says which order kinds the location takes. Off days, regular hours and temporary hours are kept
 * separately for pickup and for delivery. Jackson fills each property through its setter, so a
 * property missing from the reply leaves the field at its Java default: null lists, false flags
 * and 0.0 coordinates. Getters hand out the held lists themselves, so a caller that edits one
 * changes this Store.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

/** A location; off days are "yyyy-MM-dd" dates, timeZone an IANA zone id. storeClose is set on the device. */
public class Store {

    private String storeId;
    /**
     * Without a latitude or longitude in the reply these stay 0.0, the same values as a real
     * position at 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * Jackson maps this to the withInDeliveryRadius property through the is-getter and setter
     * pair, and it defaults to false.
     */
    private boolean withInDeliveryRadius;
    private String timeZone;
    private boolean pickupOrdersAccepted;
    private boolean deliveryOrdersAccepted;
    private boolean viewOnlyLocationEnabled;
    /**
     * Off days stay as the reply's strings, and nothing in this class parses them or checks their
     * format.
     */
    private List<String> pickupOffDays;
    private List<String> deliveryOffDays;
    /**
     * Pickup and delivery keep independent hour lists, so the two order kinds can have different
     * hours on the same day.
     */
    private List<OrderHours> pickupOrderHours;
    private List<OrderHours> deliveryOrderHours;
    private List<TemporaryOptions> pickupTemporaryHours;
    private List<TemporaryOptions> deliveryTemporaryHours;
    /**
     * Jackson ignores this field for both reading and writing JSON, so a storeClose in a reply
     * never reaches it and it is never sent.
     */
    @JsonIgnore
    private boolean storeClose;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isWithInDeliveryRadius() {
        return withInDeliveryRadius;
    }

    public void setWithInDeliveryRadius(boolean withInDeliveryRadius) {
        this.withInDeliveryRadius = withInDeliveryRadius;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isPickupOrdersAccepted() {
        return pickupOrdersAccepted;
    }

    public void setPickupOrdersAccepted(boolean pickupOrdersAccepted) {
        this.pickupOrdersAccepted = pickupOrdersAccepted;
    }

    public boolean isDeliveryOrdersAccepted() {
        return deliveryOrdersAccepted;
    }

    public void setDeliveryOrdersAccepted(boolean deliveryOrdersAccepted) {
        this.deliveryOrdersAccepted = deliveryOrdersAccepted;
    }

    public boolean isViewOnlyLocationEnabled() {
        return viewOnlyLocationEnabled;
    }

    public void setViewOnlyLocationEnabled(boolean viewOnlyLocationEnabled) {
        this.viewOnlyLocationEnabled = viewOnlyLocationEnabled;
    }

    public List<String> getPickupOffDays() {
        return pickupOffDays;
    }

    public void setPickupOffDays(List<String> pickupOffDays) {
        this.pickupOffDays = pickupOffDays;
    }

    public List<String> getDeliveryOffDays() {
        return deliveryOffDays;
    }

    public void setDeliveryOffDays(List<String> deliveryOffDays) {
        this.deliveryOffDays = deliveryOffDays;
    }

    public List<OrderHours> getPickupOrderHours() {
        return pickupOrderHours;
    }

    public void setPickupOrderHours(List<OrderHours> pickupOrderHours) {
        this.pickupOrderHours = pickupOrderHours;
    }

    public List<OrderHours> getDeliveryOrderHours() {
        return deliveryOrderHours;
    }

    public void setDeliveryOrderHours(List<OrderHours> deliveryOrderHours) {
        this.deliveryOrderHours = deliveryOrderHours;
    }

    public List<TemporaryOptions> getPickupTemporaryHours() {
        return pickupTemporaryHours;
    }

    public void setPickupTemporaryHours(List<TemporaryOptions> pickupTemporaryHours) {
        this.pickupTemporaryHours = pickupTemporaryHours;
    }

    public List<TemporaryOptions> getDeliveryTemporaryHours() {
        return deliveryTemporaryHours;
    }

    public void setDeliveryTemporaryHours(List<TemporaryOptions> deliveryTemporaryHours) {
        this.deliveryTemporaryHours = deliveryTemporaryHours;
    }

    public boolean isStoreClose() {
        return storeClose;
    }

    public void setStoreClose(boolean storeClose) {
        this.storeClose = storeClose;
    }
}
