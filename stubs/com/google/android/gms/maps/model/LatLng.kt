// Stand-in for Google Maps' LatLng (play-services-maps, not served here): a latitude/longitude pair.
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)
