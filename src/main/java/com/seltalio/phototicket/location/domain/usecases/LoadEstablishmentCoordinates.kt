/*
 * Looks up an establishment's coordinates by passing a string parameter to the location data
 * source and relaying its response to the caller.
 */
package com.seltalio.phototicket.location.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.model.Coordinates

/**
 * A use case to load coordinates of an establishment.
 */
class LoadEstablishmentCoordinates(
    private val dataSource: LocationDataSource
) : UseCase<String, Coordinates>() {

    override fun run(params: String, onResult: (Response<Coordinates>) -> Unit) {
        // The string goes to the data source unchanged, and this use case neither validates it nor
        // transforms the returned Coordinates.
        dataSource.loadEstablishmentCoordinates(params, onResult)
    }
}
