/*
 * Plain holder for the gift card settings: the amounts that can be picked, a minimum and maximum,
 * and a default merchant and location. Every field starts null and is only stored and returned,
 * with no parsing or checks. A caller comparing amounts must parse the text itself, for example
 * "25" against "10" and "500".
 */
package com.dravivia.sdk.data.jackson.appconfig;

import java.util.List;

/** Gift card settings of the app config; amounts are in dollars, as text. */
public class GiftCardConfig {

    private List<String> selectableAmount;
    private String minAmount;
    private String maxAmount;
    private String defaultMerchant;
    private String defaultLocation;

    public List<String> getSelectableAmount() {
        return selectableAmount;
    }

    public void setSelectableAmount(List<String> selectableAmount) {
        this.selectableAmount = selectableAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getDefaultMerchant() {
        return defaultMerchant;
    }

    public void setDefaultMerchant(String defaultMerchant) {
        this.defaultMerchant = defaultMerchant;
    }

    public String getDefaultLocation() {
        return defaultLocation;
    }

    public void setDefaultLocation(String defaultLocation) {
        this.defaultLocation = defaultLocation;
    }
}
