/*
 * Combines a local and a remote LocationDataSource behind the same interface. Countries are read
 * locally first and are fetched remotely only when the local read fails. A fetched list is saved
 * locally before the caller gets a result. Every other lookup goes straight to the remote source,
 * and saving goes straight to the local one.
 */
package com.seltalio.phototicket.location.data.repository

import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.model.LocaleData

class LocationRepository(
    private val localDataSource: LocationDataSource,
    private val remoteDataSource: LocationDataSource
) : LocationDataSource {

    override fun loadCountries(onResult: (Response<List<Country>>) -> Unit) {
        localDataSource.loadCountries {
            // Only Success and Error are handled; a local response of any other kind ends here
            // without calling onResult.
            if (it is Response.Success) {
                onResult(it)
            } else if (it is Response.Error) {
                loadCountriesFromRemote(onResult)
            }
        }
    }

    private fun loadCountriesFromRemote(onResult: (Response<List<Country>>) -> Unit) {
        remoteDataSource.loadCountries {
            if (it is Response.Success) {
                // The caller receives whatever the local save reports rather than the remote
                // response itself.
                localDataSource.saveCountries(it.data, onResult)
            } else if (it is Response.Error) {
                // A remote error is passed on as is; the local error that triggered the fetch is
                // not reported.
                onResult(it)
            }
        }
    }

    override fun saveCountries(countries: List<Country>, onResult: (Response<List<Country>>) -> Unit) =
        localDataSource.saveCountries(countries, onResult)

    override fun loadLocaleFrom(coordinates: Coordinates, onResult: (Response<LocaleData>) -> Unit) =
        remoteDataSource.loadLocaleFrom(coordinates, onResult)

    override fun searchLocalities(by: String, onResult: (Response<List<String>>) -> Unit) =
        remoteDataSource.searchLocalities(by, onResult)

    override fun searchEstablishments(by: String, location: String, onResult: (Response<List<Pair<String, String>>>) -> Unit) =
        remoteDataSource.searchEstablishments(by, location, onResult)

    override fun loadLocalityCoordinates(locality: String, onResult: (Response<Coordinates>) -> Unit) =
        remoteDataSource.loadLocalityCoordinates(locality, onResult)

    override fun loadEstablishmentCoordinates(establishmentId: String, onResult: (Response<Coordinates>) -> Unit) =
        remoteDataSource.loadEstablishmentCoordinates(establishmentId, onResult)
}
