/*
 * Relays a locality search string to the location data source and returns its list of matching
 * names through the callback.
 */
package com.seltalio.phototicket.location.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.data.datasource.LocationDataSource

/**
 * A use case to search a list of localities.
 */
class SearchLocalities(
    private val dataSource: LocationDataSource
) : UseCase<String, List<String>>() {

    override fun run(params: String, onResult: (Response<List<String>>) -> Unit) {
        // The query goes through unchanged, so an empty string is not filtered here.
        dataSource.searchLocalities(params, onResult)
    }
}
