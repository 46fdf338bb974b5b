package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import java.io.File
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

// The repository's choices between the database and the backend (its calls run off the main thread, as the use cases run them)
@RunWith(RobolectricTestRunner::class)
class TicketsRepositoryTest {
    @get:Rule val rule = AppRule()
    private val repository by lazy { rule.app.di.direct.instance<TicketsDataSource>(tag = "repository") }
    private val dao by lazy { rule.app.di.direct.instance<AppDatabase>().ticketDao() }

    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()
    private fun <T> call(block: ((Response<T>) -> Unit) -> Unit): Response<T> = io { var r: Response<T>? = null; block { r = it }; r!! }
    private fun names(response: Response<List<Ticket>>) = (response as Response.Success).data.map { it.name.orEmpty() }.sorted()
    private fun backend(method: String, path: String) = OkHttpClient().newCall(
        Request.Builder().url(rule.server.url + "phototicket/web/api/" + path).method(method, if (method == "PUT") ByteArray(0).toRequestBody() else null).build()).execute().code

    @Test
    fun loadReadsTheDatabaseFirstAndTheBackendWhenEmptyOrOnRefresh() {
        val first = rule.postTicket("nombreasignado" to "Primero", images = 0)
        // Empty database: from the backend, then kept locally
        assertEquals(listOf("Primero"), names(call { repository.loadTickets(false, "1", it) }))
        assertEquals("Primero", io { dao.loadTicketDetail(first)?.name })
        // Not empty: the backend is not asked
        rule.postTicket("nombreasignado" to "Segundo", images = 0)
        assertEquals(listOf("Primero"), names(call { repository.loadTickets(false, "1", it) }))
        // Refresh: the backend's list replaces the synced rows; rows waiting to be synced stay
        io { dao.saveItem(Ticket(id = "local-1", name = "Sin subir", syncAction = SyncAction.CREATE)) }
        assertEquals(200, backend("DELETE", "ticket/$first"))
        assertEquals(listOf("Segundo", "Sin subir"), names(call { repository.loadTickets(true, "1", it) }))
        assertNull(io { dao.loadTicketDetail(first) })
    }

    @Test
    fun detailReadsTheDatabaseElseTheBackendAndKeepsIt() {
        val remote = rule.postTicket("nombreasignado" to "En el servidor", images = 0)
        io { dao.saveItem(Ticket(id = "local-1", name = "Solo local", syncAction = SyncAction.CREATE)) }
        assertEquals("Solo local", (call<Ticket> { repository.loadTicketDetail("local-1", it) } as Response.Success).data.name)
        assertEquals("En el servidor", (call<Ticket> { repository.loadTicketDetail(remote, it) } as Response.Success).data.name)
        assertEquals("En el servidor", io { dao.loadTicketDetail(remote)?.name })
        assertEquals("_TICKET_NO_ENCONTRADO_", (call<Ticket> { repository.loadTicketDetail("99", it) } as Response.Error).error?.message)
    }

    @Test
    fun deleteMarksTheRowThenDeletesOnTheBackendThenTheRow() {
        val remote = rule.postTicket("nombreasignado" to "Borrable", images = 0)
        call<List<Ticket>> { repository.loadTickets(false, "1", it) }
        // The caller hears back once the row is marked, before the backend is asked
        var marked: SyncAction? = null
        var onBackend = 0
        io { repository.deleteTicket(remote) { marked = dao.loadTicketDetail(remote)?.syncAction; onBackend = backend("PUT", "ticket/$remote") } }
        assertEquals(SyncAction.DELETE, marked)
        assertEquals(200, onBackend)
        assertEquals(404, backend("PUT", "ticket/$remote"))
        assertNull(io { dao.loadTicketDetail(remote) })
        // A ticket the backend doesn't know (_TICKET_NO_ENCONTRADO_) is deleted locally too
        io { dao.saveItem(Ticket(id = "local-1", name = "Solo local")) }
        call<Unit> { repository.deleteTicket("local-1", it) }
        assertNull(io { dao.loadTicketDetail("local-1") })
        // With the backend unreachable the row stays marked, for the synchronization
        io { dao.saveItem(Ticket(id = "local-2", name = "Sin red")) }
        rule.server.stop()
        call<Unit> { repository.deleteTicket("local-2", it) }
        assertEquals(SyncAction.DELETE, io { dao.loadTicketDetail("local-2")?.syncAction })
    }

    @Test
    fun newTicketIsSavedLocallyThenOnTheBackendAndWhatTheBackendRefusesIsSentBySynchronization() {
        val user = rule.signIn()
        val photo = File(rule.app.filesDir, "a.png").apply { writeBytes(AppRule.PNG) }
        val ticket = Ticket(id = "temporary", name = "Nuevo", syncAction = SyncAction.CREATE,
            images = mutableListOf(TicketImage(image = photo.name, syncAction = SyncAction.CREATE)))
        // The form hears back from the database; the backend refuses an unknown user, so the row stays CREATE
        assertEquals("temporary", (call<Ticket> { repository.saveTicket(User(id = "99"), ticket, it) } as Response.Success).data.id)
        assertEquals(SyncAction.CREATE, io { dao.loadTicketDetail("temporary")?.syncAction })
        // The synchronization sends it: the backend's copy, its image uploaded, replaces the temporary row
        assertTrue(call<Unit> { repository.syncTickets(user, it) } is Response.Success)
        assertNull(io { dao.loadTicketDetail("temporary") })
        val saved = io { dao.loadTickets() }!!.single()
        assertEquals(SyncAction.NONE to "Nuevo", saved.syncAction to saved.name)
        assertTrue(saved.images!!.single().image!!.startsWith("/phototicket/web/uploads/") && !photo.exists())
        assertEquals(200, backend("PUT", "ticket/${saved.id}"))
    }

    @Test
    fun editedTicketIsSavedLocallyThenPutOnTheBackendOrLeftForTheSynchronization() {
        val remote = rule.postTicket("nombreasignado" to "Editable", images = 0)
        call<Ticket> { repository.loadTicketDetail(remote, it) }
        val ticket = io { dao.loadTicketDetail(remote) }!!.apply { amount = 8.0; syncAction = SyncAction.UPDATE }
        assertEquals(SyncAction.UPDATE, (call<Ticket> { repository.updateTicket(ticket, it) } as Response.Success).data.syncAction)
        assertEquals(SyncAction.NONE to 8.0, io { dao.loadTicketDetail(remote) }!!.let { it.syncAction to it.amount })
        assertTrue("\"importe\":8.0" in URL(rule.server.url + "phototicket/web/api/ticket/?usuario=1").readText())
        rule.server.stop()
        call<Ticket> { repository.updateTicket(ticket.apply { amount = 9.0 }, it) }
        assertEquals(SyncAction.UPDATE to 9.0, io { dao.loadTicketDetail(remote) }!!.let { it.syncAction to it.amount })
    }
}
