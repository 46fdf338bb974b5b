/*
 * Forwards a country-list request straight to the location data source, which reports success or
 * error through the callback.
 */
package com.seltalio.phototicket.location.domain.usecases

import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.data.datasource.LocationDataSource

/**
 * A use case to load countries.
 */
class LoadCountries(private val dataSource: LocationDataSource) :
    UseCase<Unit, List<Country>>() {
    override fun run(params: Unit, onResult: (Response<List<Country>>) -> Unit) {
        // Takes no parameters, and the result arrives through onResult rather than as a return
        // value.
        return dataSource.loadCountries(onResult)
    }
}
