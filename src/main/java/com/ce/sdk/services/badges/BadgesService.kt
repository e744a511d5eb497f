package com.ce.sdk.services.badges

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.ce.android.base.app.DraviviaAplication
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.repositories.BaseRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A bound service that loads the signed-in user's loyalty badges and reports the result to its
 * listener on the main thread. Requests still running when the service is destroyed are cancelled
 * and report nothing.
 */
class BadgesService : Service() {

    private val binder = LocalBinder(this)
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val repository = BaseRepository()
    private var badgesListener: BadgesListener? = null

    override fun onBind(intent: Intent?): IBinder = binder

    fun setBadgesListener(listener: BadgesListener?) {
        badgesListener = listener
    }

    fun getBadges(page: Int, count: Int) {
        serviceScope.launch {
            val response = try {
                // The service is looked up inside the try, so a missing base URL setting is
                // reported like any other failure.
                DraviviaAplication.getDraviviaAplicationInstance().apiService.getBadges(page, count)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                badgesListener?.onBadgesError(repository.handleNetworkExceptions(e))
                return@launch
            }
            badgesListener?.onBadgesSuccess(response)
        }
    }

    override fun onDestroy() {
        serviceScope.cancel()
        badgesListener = null
        super.onDestroy()
    }
}
