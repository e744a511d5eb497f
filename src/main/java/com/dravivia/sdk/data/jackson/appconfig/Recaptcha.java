/*
 * Holds the reCAPTCHA key id, a String that stays null until set.
 */
package com.dravivia.sdk.data.jackson.appconfig;

public class Recaptcha {

    private String keyId;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
