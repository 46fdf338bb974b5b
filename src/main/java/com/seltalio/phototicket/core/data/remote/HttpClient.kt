/*
 * Builds Retrofit service proxies for authentication, tickets and location against a base URL that
 * can be replaced. Every Retrofit object shares one OkHttpClient and one lenient Gson set up with
 * the date, coordinate and locale adapters. setHost rebuilds the Retrofit object, so services
 * created afterwards use the new host and services created earlier keep the old one. unwrapCall
 * runs a call synchronously and maps the status code to either the success mapping or an error
 * built from the server's message.
 */
package com.seltalio.phototicket.core.data.remote

import com.seltalio.phototicket.authentication.data.remote.AuthenticationService
import com.seltalio.phototicket.location.data.remote.LocationService
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.model.LocaleData
import com.seltalio.phototicket.tickets.data.remote.TicketsService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import org.threeten.bp.LocalDateTime
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpClient(baseUrl: String) {

    private var retrofit = build(baseUrl)

    /**
     * Services obtained before this call still point at the previous base URL and must be
     * requested again.
     */
    fun setHost(host: String) {
        retrofit = build(host)
    }

    fun authenticationService(): AuthenticationService = retrofit.create(AuthenticationService::class.java)

    fun ticketsService(): TicketsService = retrofit.create(TicketsService::class.java)

    fun locationService(): LocationService = retrofit.create(LocationService::class.java)

    /**
     * Retrofit requires the resolved base URL to end in "/", otherwise baseUrl throws.
     */
    private fun build(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(resolve(baseUrl))
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    companion object {
        private const val SERVER = "phototicket.server"

        // Held in the companion object, so every HttpClient and every rebuild share one connection
        // pool.
        private val okHttpClient = OkHttpClient()

        // setLenient lets Gson accept JSON that is not strictly well formed.
        private val gson = GsonBuilder()
            .registerTypeAdapter(LocalDateTime::class.java, Converters.ToLocalDateTime())
            .registerTypeAdapter(Coordinates::class.java, Converters.toCoordinates)
            .registerTypeAdapter(LocaleData::class.java, Converters.toLocaleData)
            .setLenient()
            .create()

        // The "phototicket.server" setting replaces scheme, host and port of the url, keeping its path
        fun resolve(url: String): String {
            // Returns the url unchanged when the property is unset or cannot be parsed. For
            // example, a property with scheme http and port 8080 applied to a url with path /v1/
            // keeps /v1/ and takes the property's scheme, host and port.
            val server = System.getProperty(SERVER)?.toHttpUrlOrNull() ?: return url
            return url.toHttpUrlOrNull()?.newBuilder()
                ?.scheme(server.scheme)?.host(server.host)?.port(server.port)
                ?.build()?.toString() ?: url
        }
    }
}

/**
 * Blocks the calling thread on execute(). Returns Any?: the success result, the Throwable built by
 * error, or null when a 2xx response has no body.
 */
fun <Item, Success> Call<Item>.unwrapCall(
    error: (error: String) -> Throwable = { Exception(it) },
    success: (response: Item) -> Success
): Any? {
    return try {
        val response = execute()
        when (response.code()) {
            in 200.until(300) -> {
                response.body()?.run { success.invoke(this) }
            }
            in 400.until(500) -> {
                // A 4xx body is expected to be a JSON array of strings, and its first entry
                // becomes the message. An empty array or missing body gives error(""), and a body
                // in another shape throws and is handled by the catch below.
                error(
                    Gson()
                        .fromJson<List<String>>(
                            response.errorBody()?.charStream(),
                            object : TypeToken<List<String>>() {}.type
                        )
                        ?.firstOrNull() ?: ""
                )
            }
            else -> {
                error("Unknown error ${response.code()}")
            }
        }
    } catch (e: Exception) {
        // Network and parsing exceptions are returned through error rather than thrown, and an
        // exception without a message becomes "Unknown error".
        e.message?.let(error) ?: error("Unknown error")
    }
}
