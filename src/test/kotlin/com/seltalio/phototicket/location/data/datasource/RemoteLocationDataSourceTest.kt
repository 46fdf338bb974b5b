/*
 * Runs RemoteLocationDataSource against a local server that answers four fixed paths with canned
 * JSON and records each request's query string in arrival order. setUp points the
 * phototicket.server property at that server, so both the backend calls and the maps calls reach
 * it. tearDown stops the server and clears the property. The tests check how the country list,
 * geocoding, place-details and autocomplete replies map to domain values.
 */
package com.seltalio.phototicket.location.data.datasource

import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.usecases.SearchEstablishments
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class RemoteLocationDataSourceTest {
    private val queries = mutableListOf<String>()
    /**
     * One context per path; each handler appends the query (empty when there is none) and then
     * replies 200 with that path's JSON.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        mapOf(
            "/phototicket/web/api/pais" to """[{"id":34,"pais":"Spain","etiqueta":"ES","fechaCreacion":"01/02/2020 10:11:12"}]""",
            "/maps/api/geocode/json" to """{"results":[{"geometry":{"location":{"lat":40.4,"lng":-3.7}}}],"status":"OK"}""",
            "/maps/api/place/details/json" to """{"result":{"geometry":{"location":{"lat":40.41,"lng":-3.71}}},"status":"OK"}""",
            "/maps/api/place/autocomplete/json" to """{"predictions":[{"description":"Cafe Central, Madrid, Spain",
                "place_id":"p1","structured_formatting":{"main_text":"Cafe Central"}}],"status":"OK"}"""
        ).forEach { (path, json) ->
            createContext(path) { exchange ->
                queries.add(exchange.requestURI.query.orEmpty())
                // The length is the byte count of the JSON.
                val bytes = json.toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        start()
    }
    /**
     * Built with a backend base that the property redirects, so requests go to the local server.
     */
    private val dataSource = RemoteLocationDataSource(HttpClient("https://backend.example/"))

    @Before
    fun setUp() {
        System.setProperty("phototicket.server", "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty("phototicket.server")
    }

    @Test
    fun countriesComeFromTheServerOfTheSetting() {
        var countries: Response<List<Country>>? = null
        // The result is read right after the call, so this relies on the callback having run
        // before loadCountries returns.
        dataSource.loadCountries { countries = it }
        val country = (countries as Response.Success).data.single()
        assertEquals("Spain", country.country)
        // fechaCreacion is read as day/month/year, so 01/02/2020 becomes 1 February.
        assertEquals(LocalDateTime.of(2020, 2, 1, 10, 11, 12), country.createdAt)
    }

    @Test
    fun establishmentsAreSearchedAroundTheLocalityAndLocated() {
        var establishments: Response<List<Pair<String, String>>>? = null
        // The use case geocodes the locality first and then autocompletes around its coordinates,
        // which makes the autocomplete request the second recorded query.
        SearchEstablishments(dataSource).run(SearchEstablishments.Params("caf", "Madrid")) { establishments = it }
        // Each prediction becomes a place_id to main_text pair.
        assertEquals(Response.Success(listOf("p1" to "Cafe Central")), establishments)
        assertTrue(queries[1].contains("input=caf") && queries[1].contains("location=40.4,-3.7"))

        var localities: Response<List<String>>? = null
        dataSource.searchLocalities("Mad") { localities = it }
        // Localities use the full description of each prediction instead.
        assertEquals(Response.Success(listOf("Cafe Central, Madrid, Spain")), localities)

        var coordinates: Response<Coordinates>? = null
        dataSource.loadEstablishmentCoordinates("p1") { coordinates = it }
        // Coordinates come from the geometry of the place-details result.
        assertEquals(Response.Success(Coordinates(40.41, -3.71)), coordinates)
    }
}
