/*
 * Reads and writes countries through the app database's country DAO and reports each outcome by
 * calling onResult before returning. When there is nothing to report, it defers to the interface's
 * default error.
 */
package com.seltalio.phototicket.location.data.datasource

import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.domain.model.Response

class LocalLocationDataSource(
    private val database: AppDatabase
) : LocationDataSource {

    // Nothing stored locally: fall back to the interface's error response.
    override fun loadCountries(
        onResult: (Response<List<Country>>) -> Unit
    ) = database.countryDao().loadCountries().run {
        if (isNullOrEmpty()) super.loadCountries(onResult)
        else onResult(Response.Success(this))
    }

    override fun saveCountries(
        countries: List<Country>,
        onResult: (Response<List<Country>>) -> Unit
    ) = database.countryDao().saveItems(countries).run {
        when {
            // A non-empty result from saveItems triggers a fresh read, so the callback receives
            // the list as the database now holds it rather than the list passed in. An empty
            // result yields ERROR_SAVING_COUNTRIES.
            isNotEmpty() -> loadCountries(onResult)
            else -> super.saveCountries(countries, onResult)
        }
    }
}
