/*
 * Retrofit endpoint declarations: each method only builds a Call, and nothing is sent until that
 * Call is executed or enqueued. Countries and locale data are declared as model types, which needs
 * a converter on the Retrofit instance. The autocomplete and coordinate lookups return the raw
 * body for the caller to parse.
 */
package com.seltalio.phototicket.location.data.remote

import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.location.domain.model.LocaleData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface LocationService {

    @GET("phototicket/web/api/pais")
    fun loadCountries(): Call<List<Country>>

    @GET("api/geocode/json")
    fun loadLocaleFrom(@Query("language") language: String, @Query("latlng") latlng: String): Call<LocaleData>

    @GET("api/place/autocomplete/json?types=(cities)")
    fun searchLocalities(@Query("input") input: String, @Query("language") language: String): Call<ResponseBody>

    /**
     * The fixed types=establishment query is sent together with input, language and each entry of
     * optionalFields.
     */
    @GET("api/place/autocomplete/json?types=establishment")
    fun searchEstablishments(
        @Query("input") input: String,
        @Query("language") language: String,
        @QueryMap optionalFields: Map<String, String>
    ): Call<ResponseBody>

    @GET("api/geocode/json")
    fun loadLocalityCoordinates(@Query("language") language: String, @Query("address") locality: String): Call<ResponseBody>

    @GET("api/place/details/json?fields=geometry")
    fun loadEstablishmentCoordinates(@Query("language") language: String, @Query("place_id") establishmentId: String): Call<ResponseBody>
}
