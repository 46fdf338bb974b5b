/*
 * Fetches location data from two remote hosts through one shared HttpClient: countries from a web
 * service, and locale, locality, establishment and coordinate lookups from the maps API. Each
 * public method first points the client at the right host, builds a call from locationService(),
 * and runs it synchronously through unwrap. unwrap hands back a mapped body, an Exception, or
 * null. The caller then turns that into Response.Success, Response.Error, or the
 * LocationDataSource default on null. String bodies are parsed by PlacesNamesParser,
 * EstablishmentParser or CoordinatesParser, and any exception thrown along the way becomes
 * Response.Error.
 */
package com.seltalio.phototicket.location.data.datasource

import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.location.data.remote.CoordinatesParser
import com.seltalio.phototicket.location.data.remote.EstablishmentParser
import com.seltalio.phototicket.location.data.remote.PlacesNamesParser
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.model.LocaleData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import java.util.Locale

/**
 * The super calls below run the LocationDataSource defaults, which are reached only when unwrap
 * yields null or an unexpected type.
 */
class RemoteLocationDataSource(private val client: HttpClient) : LocationDataSource {

    companion object {
        private const val WS_URL = "https://ws.service-host.example/"
        private const val MAPS_URL = "https://maps.googleapis.com/maps/"
        private const val LOCATION = "location"
        private const val RADIUS = "radius"

        /**
         * This is the radius value sent whenever the establishment search has a location, kept as
         * a string because the query map holds only strings.
         */
        private const val TEN_THOUSANDS = "10000"
    }

    /**
     * Generic types are erased at runtime, so the cast to List<Country> checks only that the body
     * is a List, not what its elements are.
     */
    @Suppress("UNCHECKED_CAST")
    override fun loadCountries(onResult: (Response<List<Country>>) -> Unit) {
        try {
            // The host is state held by the client and every method overwrites it, so it has to be
            // set before locationService() builds the call.
            client.setHost(WS_URL)
            val call = client.locationService().loadCountries()
            // The identity mapper passes the deserialized body through unchanged, and a missing
            // body gives null, which falls to the super default.
            when (val result = unwrap(call) { it }) {
                is List<*> -> onResult(Response.Success(result as List<Country>))
                is Throwable -> onResult(Response.Error(result))
                else -> super.loadCountries(onResult)
            }
        } catch (e: Exception) {
            // This catches failures from setting the host or building the call, since unwrap
            // already turns failures of execute into returned exceptions.
            onResult(Response.Error(e))
        }
    }

    override fun loadLocaleFrom(
        coordinates: Coordinates,
        onResult: (Response<LocaleData>) -> Unit,
    ) {
        try {
            client.setHost(MAPS_URL)
            // The device language and the Coordinates' toString text are sent as is, so the
            // position format depends on Coordinates.toString.
            val call = client.locationService().loadLocaleFrom(
                Locale.getDefault().language,
                coordinates.toString(),
            )
            when (val result = unwrap(call) { it }) {
                is LocaleData -> onResult(Response.Success(result))
                is Throwable -> onResult(Response.Error(result))
                else -> super.loadLocaleFrom(coordinates, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    override fun searchLocalities(by: String, onResult: (Response<List<String>>) -> Unit) {
        try {
            client.setHost(MAPS_URL)
            val locale = Locale.getDefault().language
            val call = client.locationService().searchLocalities(by, locale)
            // The raw body text is read with string() and parsed here, and a parser exception is
            // caught below and reported as Response.Error.
            when (val result = unwrap(call) { body -> body.string() }) {
                is String -> onResult(Response.Success(PlacesNamesParser().parseJson(result)))
                is Throwable -> onResult(Response.Error(result))
                else -> super.searchLocalities(by, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    override fun searchEstablishments(
        by: String,
        location: String,
        onResult: (Response<List<Pair<String, String>>>) -> Unit,
    ) {
        try {
            client.setHost(MAPS_URL)
            val locale = Locale.getDefault().language
            // buildOptionalFields limits the search to an area only when location is non-empty.
            val call = client.locationService()
                .searchEstablishments(by, locale, optionalFields = buildOptionalFields(location))
            when (val result = unwrap(call) { body -> body.string() }) {
                is String -> onResult(Response.Success(EstablishmentParser().parseJson(result)))
                is Throwable -> onResult(Response.Error(result))
                else -> super.searchEstablishments(by, location, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    override fun loadLocalityCoordinates(
        locality: String,
        onResult: (Response<Coordinates>) -> Unit,
    ) {
        try {
            client.setHost(MAPS_URL)
            val language = Locale.getDefault().language
            // The locality is passed as a named argument, so the parameters between language and
            // locality keep their defaults.
            val call = client.locationService().loadLocalityCoordinates(language, locality = locality)
            when (val result = unwrap(call) { body -> body.string() }) {
                is String -> onResult(Response.Success(CoordinatesParser().parseJson(result)))
                is Throwable -> onResult(Response.Error(result))
                else -> super.loadLocalityCoordinates(locality, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    override fun loadEstablishmentCoordinates(
        establishmentId: String,
        onResult: (Response<Coordinates>) -> Unit,
    ) {
        try {
            client.setHost(MAPS_URL)
            val language = Locale.getDefault().language
            // The establishment id comes from an earlier establishment search and is sent
            // unchanged.
            val call = client.locationService().loadEstablishmentCoordinates(language, establishmentId)
            when (val result = unwrap(call) { body -> body.string() }) {
                is String -> onResult(Response.Success(CoordinatesParser().parseJson(result)))
                is Throwable -> onResult(Response.Error(result))
                else -> super.loadEstablishmentCoordinates(establishmentId, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    // Executes the call and returns the mapped body on 2xx (null if the body is missing),
    // or an Exception describing the failure otherwise.
    private fun <T> unwrap(call: Call<T>, onBody: (T) -> Any): Any? {
        // execute() blocks the calling thread until the response arrives, so these methods must
        // not run where blocking is disallowed.
        return try {
            val response = call.execute()
            // As an example, a 404 whose error body is ["Not found"] yields Exception("Not
            // found"), and a 503 yields "Unknown error 503".
            when (response.code()) {
                in 200..299 -> response.body()?.let(onBody)
                in 400..499 -> {
                    val errors: List<String>? = Gson().fromJson<List<String>>(
                        response.errorBody()?.charStream(),
                        object : TypeToken<List<String>>() {}.type,
                    )
                    // An empty list or a null parse result falls back to an empty message instead
                    // of throwing.
                    Exception(errors?.firstOrNull() ?: "")
                }
                else -> Exception("Unknown error ${response.code()}")
            }
        } catch (e: Exception) {
            // This rewraps exceptions from execute or from Gson keeping only the message, which
            // drops the original type and cause.
            e.message?.let { Exception(it) } ?: Exception("Unknown error")
        }
    }

    /**
     * A non-empty location adds three entries: location, radius set to TEN_THOUSANDS, and
     * strictbounds with an empty value. An empty location returns an empty map, so no area
     * restriction is sent.
     */
    private fun buildOptionalFields(location: String): Map<String, String> {
        val optionalFields = mutableMapOf<String, String>()
        if (location.isNotEmpty()) {
            optionalFields[LOCATION] = location
            optionalFields[RADIUS] = TEN_THOUSANDS
            optionalFields["strictbounds"] = ""
        }
        return optionalFields
    }
}
