/*
 * Defines a location source where every operation fails by default: each method immediately calls
 * onResult with Response.Error wrapping an Exception whose message is one of the companion's
 * codes. Implementations override only what they support and call super to report the matching
 * failure.
 */
package com.seltalio.phototicket.location.data.datasource

import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.model.LocaleData

interface LocationDataSource {

    /**
     * The codes are shared. Establishment coordinate lookups and establishment searches both
     * report ERROR_LOADING_ESTABLISHMENTS, and both locality methods report
     * ERROR_LOADING_LOCALITIES, so the message alone cannot tell these pairs apart.
     */
    companion object {

        const val ERROR_LOADING_COUNTRIES = "ERROR_LOADING_COUNTRIES"

        const val ERROR_LOADING_ESTABLISHMENTS = "ERROR_LOADING_ESTABLISHMENTS"

        const val ERROR_LOADING_LOCALE = "ERROR_LOADING_LOCALE"

        const val ERROR_LOADING_LOCALITIES = "ERROR_LOADING_LOCALITIES"

        const val ERROR_SAVING_COUNTRIES = "ERROR_SAVING_COUNTRIES"
    }

    /**
     * With the default empty callback the error is dropped, so a call without onResult has no
     * visible effect.
     */
    fun loadCountries(
        onResult: (Response<List<Country>>) -> Unit = {}
    ) = onResult(
        Response.Error(Exception(ERROR_LOADING_COUNTRIES))
    )

    /**
     * Unlike the others, this method and loadLocalityCoordinates have no default callback, so
     * callers must pass one.
     */
    fun loadEstablishmentCoordinates(
        establishmentId: String, onResult: (Response<Coordinates>) -> Unit
    ) = onResult(
        Response.Error(Exception(ERROR_LOADING_ESTABLISHMENTS))
    )

    fun loadLocaleFrom(
        coordinates: Coordinates,
        onResult: (Response<LocaleData>) -> Unit = {}
    ) = onResult(
        Response.Error(Exception(ERROR_LOADING_LOCALE))
    )

    fun loadLocalityCoordinates(
        locality: String, onResult: (Response<Coordinates>) -> Unit
    ) = onResult(
        Response.Error(Exception(ERROR_LOADING_LOCALITIES))
    )

    fun saveCountries(
        countries: List<Country>,
        onResult: (Response<List<Country>>) -> Unit = {}
    ) = onResult(
        Response.Error(Exception(ERROR_SAVING_COUNTRIES))
    )

    fun searchEstablishments(
        by: String, location: String, onResult: (Response<List<Pair<String, String>>>) -> Unit = {}
    ) = onResult(
        Response.Error(Exception(ERROR_LOADING_ESTABLISHMENTS))
    )

    /**
     * Same default-failure rule as above.
     */
    fun searchLocalities(
        by: String, onResult: (Response<List<String>>) -> Unit = {}
    ) = onResult(
        Response.Error(Exception(ERROR_LOADING_LOCALITIES))
    )
}
