/*
 * Checks HttpClient's base URL handling and unwrapCall against a local HttpServer whose status and
 * body the test sets before each call. When the phototicket.server property is set, it replaces
 * the scheme, host and port of base URLs and of image URLs. tearDown stops the server and clears
 * the property so later tests see the defaults.
 */
package com.seltalio.phototicket.core.data.remote

import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

class HttpClientTest {
    private var status = 200
    private var body = ""
    /**
     * Port 0 lets the system pick a free port, which the tests read back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // The length sent is the byte count, so it still matches when the body has multi-byte
            // characters.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty("phototicket.server")
    }

    @Test
    fun theServerSettingReplacesSchemeHostAndPortAndKeepsThePath() {
        // Without the property, base URLs pass through unchanged.
        assertEquals("https://maps.googleapis.com/maps/", HttpClient.resolve("https://maps.googleapis.com/maps/"))
        assertEquals("https://api.receipts.example/uploads/a.jpg", TicketImage(image = "/uploads/a.jpg").buildUrl())

        System.setProperty("phototicket.server", "http://127.0.0.1:8080/")
        assertEquals("http://127.0.0.1:8080/maps/", HttpClient.resolve("https://maps.googleapis.com/maps/"))
        // A base without a path resolves to just the server's root.
        assertEquals("http://127.0.0.1:8080/", HttpClient.resolve("https://backend.example/"))
        assertEquals("http://127.0.0.1:8080/uploads/a.jpg", TicketImage(image = "/uploads/a.jpg").buildUrl())
    }

    @Test
    fun unwrapCallGivesTheBodyOnSuccessAndAThrowableOtherwise() {
        System.setProperty("phototicket.server", "http://127.0.0.1:${server.address.port}/")
        // The backend base given here is redirected to the local server by the property.
        val service = HttpClient("https://backend.example/").ticketsService()

        body = """[{"id":"3","sector":"Food"}]"""
        assertEquals("Food", service.loadTicketSectors().unwrapCall { it.first().sector })

        status = 404
        // On this 404 the first string of the JSON array becomes the Throwable's message.
        body = """["_TICKET_NO_ENCONTRADO_","other"]"""
        assertEquals("_TICKET_NO_ENCONTRADO_", (service.deleteTicket("3").unwrapCall { it } as Throwable).message)

        status = 500
        // A 500 gives a message built from the status code, even though the body still holds the
        // 404's array.
        assertEquals("Unknown error 500", (service.loadTicketSectors().unwrapCall { it } as Throwable).message)

        // With the server stopped the call cannot connect, and unwrapCall returns that failure as
        // a Throwable too.
        server.stop(0)
        assertTrue(service.loadTicketSectors().unwrapCall { it } is Throwable)
    }
}
