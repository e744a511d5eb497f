/*
 * Top level of the app config, holding three optional sections: order type labels, gift card
 * settings and reCAPTCHA settings. Each section is null unless set, so a reader must allow for any
 * of them to be missing.
 */
package com.dravivia.sdk.data.jackson.appconfig;

public class AppConfigResponse {

    private OrderTypeLabels orderTypeLabels;
    private GiftCardConfig giftCard;
    private Recaptcha recaptcha;

    public OrderTypeLabels getOrderTypeLabels() {
        return orderTypeLabels;
    }

    public void setOrderTypeLabels(OrderTypeLabels orderTypeLabels) {
        this.orderTypeLabels = orderTypeLabels;
    }

    public GiftCardConfig getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(GiftCardConfig giftCard) {
        this.giftCard = giftCard;
    }

    public Recaptcha getRecaptcha() {
        return recaptcha;
    }

    public void setRecaptcha(Recaptcha recaptcha) {
        this.recaptcha = recaptcha;
    }
}
