package com.ce.android.base.app.util.captcha

import android.app.Activity
import android.util.Log
import com.google.android.gms.recaptcha.Recaptcha
import com.google.android.gms.recaptcha.RecaptchaAction
import com.google.android.gms.recaptcha.RecaptchaActionType
import com.google.android.gms.recaptcha.RecaptchaHandle

/**
 * Wraps the reCAPTCHA client: a handle is made once per screen, a token is asked for before each
 * protected call, and the handle is closed when the screen goes away.
 */
object CaptchaManager {
    private const val TAG = "CaptchaManager"

    /**
     * onReady gets the handle once the client is set up. A failure is only logged, so the
     * caller keeps no handle.
     */
    fun initCaptcha(activity: Activity, keyId: String, onReady: (RecaptchaHandle) -> Unit) {
        Recaptcha.getClient(activity)
            .init(keyId)
            .addOnSuccessListener { handle -> onReady(handle) }
            .addOnFailureListener { e -> Log.w(TAG, "reCAPTCHA init failed", e) }
    }

    /**
     * onToken gets the token, or null when none could be had.
     */
    fun getCaptchaToken(activity: Activity, handle: RecaptchaHandle, onToken: (String?) -> Unit) {
        Recaptcha.getClient(activity)
            .execute(handle, RecaptchaAction(RecaptchaActionType(RecaptchaActionType.OTHER)))
            .addOnSuccessListener { result -> onToken(result.tokenResult) }
            .addOnFailureListener { e ->
                Log.w(TAG, "reCAPTCHA token failed", e)
                onToken(null)
            }
    }

    fun closeCaptcha(activity: Activity, handle: RecaptchaHandle) {
        Recaptcha.getClient(activity)
            .close(handle)
            .addOnFailureListener { e -> Log.w(TAG, "reCAPTCHA close failed", e) }
    }
}
