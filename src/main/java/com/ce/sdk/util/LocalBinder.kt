package com.ce.sdk.util

import android.app.Service
import android.os.Binder

/**
 * The binder a bound service in this process returns from onBind, so the client that binds can
 * reach the service object itself.
 */
class LocalBinder(val service: Service) : Binder()
