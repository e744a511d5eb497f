/*
 * Stand-in of Google's Android reCAPTCHA client (play-services-recaptcha), which no package
 * registry reached here serves and which is a sign-in / bot-check service that is not rebuilt.
 * It has only the members the app calls; tokens are made locally and nothing leaves the machine.
 */
package com.google.android.gms.recaptcha;

public class RecaptchaHandle {

    private final String siteKey;
    private final String handleId;

    RecaptchaHandle(String siteKey, String handleId) {
        this.siteKey = siteKey;
        this.handleId = handleId;
    }

    public String getSiteKey() {
        return siteKey;
    }

    public String getHandleId() {
        return handleId;
    }
}
