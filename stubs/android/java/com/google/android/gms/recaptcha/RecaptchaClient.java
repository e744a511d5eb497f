/*
 * Stand-in of Google's Android reCAPTCHA client (play-services-recaptcha), which no package
 * registry reached here serves and which is a sign-in / bot-check service that is not rebuilt.
 * It has only the members the app calls; tokens are made locally and nothing leaves the machine.
 */
package com.google.android.gms.recaptcha;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class RecaptchaClient {

    /**
     * Set by a test: the next execute fails with it, as the service does when it gives no token.
     */
    public static Exception nextExecuteFailure;

    RecaptchaClient(Activity activity) {
    }

    /**
     * A handle for the site key; an empty key fails.
     */
    public Task<RecaptchaHandle> init(String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("reCAPTCHA site key is empty"));
        }
        return Tasks.forResult(new RecaptchaHandle(siteKey, UUID.randomUUID().toString()));
    }

    /**
     * A token made of the site key, the action and a random part.
     */
    public Task<RecaptchaResultData> execute(RecaptchaHandle handle, RecaptchaAction action) {
        if (handle == null || action == null) {
            return Tasks.forException(new IllegalArgumentException("reCAPTCHA handle or action missing"));
        }
        if (nextExecuteFailure != null) {
            Exception failure = nextExecuteFailure;
            nextExecuteFailure = null;
            return Tasks.forException(failure);
        }
        String token = handle.getSiteKey() + "." + action.getActionType().getName() + "." + UUID.randomUUID();
        return Tasks.forResult(new RecaptchaResultData(token));
    }

    public Task<Boolean> close(RecaptchaHandle handle) {
        return Tasks.forResult(handle != null);
    }
}
