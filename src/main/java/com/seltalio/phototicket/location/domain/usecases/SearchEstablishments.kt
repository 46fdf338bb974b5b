/*
 * Searches establishments for a text, optionally near a locality whose coordinates are fetched
 * first and cached on the instance. A new locality triggers a coordinate lookup, stores the result
 * with the locality name, then reruns the search, which now takes the cached path and passes the
 * "latitude,longitude" string to the data source.
 */
package com.seltalio.phototicket.location.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.model.Coordinates

/**
 * A use case to search establishments by locality.
 */
class SearchEstablishments(
    private val dataSource: LocationDataSource
) : UseCase<SearchEstablishments.Params, List<Pair<String, String>>>() {

    /**
     * Holds the coordinates of previousLocality and persists across calls on this instance.
     */
    private var localityCoordinates: Coordinates? = null
    private var previousLocality = ""

    override fun run(
        params: Params,
        onResult: (Response<List<Pair<String, String>>>) -> Unit
    ) {
        // An empty locality searches with an empty location string and skips the coordinate
        // lookup.
        if (params.locality.isEmpty()) {
            dataSource.searchEstablishments(params.by, "", onResult)
        } else if (localityCoordinates != null && previousLocality == params.locality) {
            dataSource.searchEstablishments(
                params.by, localityCoordinates?.toString() ?: "", onResult
            )
        } else {
            dataSource.loadLocalityCoordinates(params.locality) {
                if (it is Response.Success) {
                    previousLocality = params.locality
                    localityCoordinates = it.data
                    // Re-entering run now takes the cache branch, because previousLocality and
                    // localityCoordinates match.
                    run(params, onResult)
                } else if (it is Response.Error) {
                    // Any lookup failure becomes a generic "No items" error; a response that is
                    // neither Success nor Error triggers no callback.
                    onResult(Response.Error(Exception("No items")))
                }
            }
        }
    }

    data class Params(
        val by: String,
        val locality: String
    )
}
