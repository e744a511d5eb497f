package com.ce.android.base.app.util.brand

import com.ce.android.base.app.DraviviaAplication

/**
 * Shortcuts into the loaded app config.
 */
object AppConfigs {

    /**
     * The reCAPTCHA section of the app config, or null when no config is loaded or it has none.
     */
    @JvmStatic
    fun getRecaptcha() = DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.recaptcha
}
