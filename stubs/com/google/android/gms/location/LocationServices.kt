// Stand-in for Play services' fused location (LocationServices, FusedLocationProviderClient, LocationRequest, LocationCallback, LocationResult) over the platform's LocationManager (network provider).
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class LocationRequest {
    var interval: Long = 0
    var fastestInterval: Long = 0
    var priority: Int = PRIORITY_LOW_POWER

    companion object {
        const val PRIORITY_LOW_POWER = 104
    }
}

class LocationResult(val lastLocation: Location)

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class FusedLocationProviderClient internal constructor(private val context: Context) {

    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    private val locationManager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper) {
        val listener = LocationListener { callback.onLocationResult(LocationResult(it)) }
        listeners[callback] = listener
        // Updates come only from the platform's network provider, at request.interval; priority
        // and fastestInterval are ignored, whereas the fused provider chooses its sources by
        // priority.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval, 0f, listener, looper)
    }

    fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
    }
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}
