package com.seltalio.phototicket.location.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.model.LocaleData

/**
 * A use case to load locale data like Country, Locality, Postal code, etc. from a Coordinate.
 */

class LoadLocaleData(
    private val datasource: LocationDataSource
) : UseCase<Coordinates, LocaleData>() {

    override fun run(params: Coordinates, onResult: (Response<LocaleData>) -> Unit) {
        datasource.loadLocaleFrom(params, onResult)
    }

}
