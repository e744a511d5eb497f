/*
 * Stand-in of Google's Android reCAPTCHA client (play-services-recaptcha), which no package
 * registry reached here serves and which is a sign-in / bot-check service that is not rebuilt.
 * It has only the members the app calls; tokens are made locally and nothing leaves the machine.
 */
package com.google.android.gms.recaptcha;

public class RecaptchaActionType {

    public static final String OTHER = "other";

    private final String name;

    public RecaptchaActionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
