/*
 * Turns fused-location updates into calls to one stored listener. startLocationService checks the
 * coarse-location permission and then registers this object as the update callback on a new
 * handler thread's looper. onLocationResult therefore runs on that thread and forwards each fix to
 * the listener set through addOnLocationChangedListener. An atomic flag guards registration, and
 * release unregisters updates before dropping the client and the listener.
 */
package com.seltalio.phototicket.location.presentation.services

import android.content.Context
import android.location.Location
import android.os.HandlerThread
import android.os.Looper
import com.seltalio.phototicket.core.domain.model.Response
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.santukis.cerbero.PermissionsWizard
import java.util.concurrent.atomic.AtomicBoolean

class LocationProvider(private val context: Context,
                       private val permissionsWizard: PermissionsWizard) : LocationCallback() {

    private var locationProviderClient: FusedLocationProviderClient? = null
    /**
     * Set only after updates are registered and cleared when they are removed; a second start
     * while it is set skips registration and never calls onResult.
     */
    private var requestingLocationUpdates = AtomicBoolean(false)
    private var onLocationChanged: ((Location) -> Unit)? = null

    fun startLocationService(onResult: (Response<Unit>) -> Unit = {}) {
        HandlerThread("EcoticketHandlerThread").apply {
            start()
        }.also { handlerThread ->
            val looper: Looper = handlerThread.looper
            permissionsWizard.withPermissions(permissions = arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION))
                .check(onPermissionsGranted = {
                    if (!requestingLocationUpdates.get()) {
                        locationProviderClient =
                            LocationServices.getFusedLocationProviderClient(context).also { fusedLocationProviderClient ->
                                fusedLocationProviderClient.requestLocationUpdates(
                                    buildLocationRequest(),
                                    this,
                                    looper
                                )
                            }
                        requestingLocationUpdates.getAndSet(true)
                        onResult(Response.Success(Unit))
                    }
                }) {
                    // This is the callback passed after onPermissionsGranted; it reports the
                    // failure through the same onResult instead of throwing.
                    onResult(Response.Error(Exception("Missing permissions")))
                }
        }
    }

    private fun stopLocationService() {
        if(requestingLocationUpdates.get()) {
            locationProviderClient?.removeLocationUpdates(this)
            requestingLocationUpdates.getAndSet(false)
        }
    }

    fun addOnLocationChangedListener(onLocationChanged: (Location) -> Unit) {
        this.onLocationChanged = onLocationChanged
    }

    fun removeOnLocationChangedListener() {
        onLocationChanged = null
    }

    private fun buildLocationRequest(): LocationRequest =
        LocationRequest().apply {
            // Both values are in milliseconds, so fixes arrive at most once every 20 seconds, and
            // the low-power priority gives up accuracy to save battery.
            interval = 20000
            fastestInterval = 20000
            priority = LocationRequest.PRIORITY_LOW_POWER
        }

    fun release() {
        // Updates must be removed while locationProviderClient is still set, because removal goes
        // through that client; this is why it comes before the null assignment.
        stopLocationService()
        permissionsWizard.release()
        locationProviderClient = null
        onLocationChanged = null
    }

    override fun onLocationResult(locationResult: LocationResult) {
        onLocationChanged?.let {
            // Only the most recent location in the batch is forwarded, and the result is dropped
            // when no listener is set.
            it( locationResult.lastLocation)
        }
    }
}
