package com.ce.android.base.app

import android.app.Application
import android.content.SharedPreferences
import com.ce.android.base.app.util.brand.DraviviaBrand
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.android.base.app.util.cache.SimpleCacheManager
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.network.NetworkClient
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import java.util.Locale

/**
 * The application: it starts the SDK and the image loader, and holds the app-wide state the
 * screens share (app config, brand, in-memory cache, settings, API service and database).
 */
class DraviviaAplication : Application() {

    /**
     * The app config, set once it has been loaded. Kotlin callers read it both as the property
     * and as getAppConfigs(), so the property's own getter gets another JVM name to leave
     * getAppConfigs() free for the function below.
     */
    @get:JvmName("appConfigsProperty")
    var appConfigs: AppConfigResponse? = null

    /**
     * All app and SDK settings live in this one file.
     */
    val preferences: SharedPreferences by lazy {
        getSharedPreferences("myPreference", MODE_PRIVATE)
    }

    /**
     * The brand reads its brand_* settings at each call, so a change to them applies at once.
     */
    val brand: IBrandProperties by lazy { DraviviaBrand(preferences) }

    /**
     * The language of the device, for example "en".
     */
    val languageCode: String
        get() = Locale.getDefault().language

    val simpleCacheManager = SimpleCacheManager()

    /**
     * Read at each use, so a changed "api_base_url" setting is picked up.
     */
    val apiService
        get() = NetworkClient.getService(preferences)

    val databaseHelper by lazy { DatabaseHelper.getHelper(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        SDKContext.initialize(this, getClientID(), languageCode)
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this))
    }

    fun getAppConfigs(): AppConfigResponse? = appConfigs

    fun getClientID(): String = getString(R.string.client_id)

    companion object {
        private lateinit var instance: DraviviaAplication

        @JvmStatic
        fun getDraviviaAplicationInstance(): DraviviaAplication = instance
    }
}
