/*
 * Holds a mutable latitude/longitude pair, defaulting to zero, that converts to a Maps LatLng or
 * to a comma-joined string.
 */
package com.seltalio.phototicket.location.domain.model

import com.google.android.gms.maps.model.LatLng

/**
 * A model that holds a latitude/longitude coordinate.
 */

data class Coordinates(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
) {
    companion object {
        val EMPTY = Coordinates()
    }

    /**
     * Produces "latitude,longitude", e.g. 1.5 and 2.0 give "1.5,2.0"; SearchEstablishments passes
     * this form to the data source.
     */
    override fun toString(): String = "$latitude,$longitude"

    fun toLatLng(): LatLng = LatLng(latitude, longitude)
}
