/*
 * Exercises the Room database end to end on Robolectric. The first test writes through every DAO,
 * reads the rows back equal from a second getDatabase instance, then checks targeted deletes and
 * clearAllTables. The second test seeds six tickets covering each sync action and each eco and
 * verified combination. It checks which tickets each ticket query returns and in what order, and
 * how a sync-action update and the deletes change that. Every test body runs through io on a
 * worker thread and closes its instances at the end.
 */
package com.seltalio.phototicket.core.data.local

import android.content.Context
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.domain.model.TicketNotification
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val date = LocalDateTime.of(2024, 3, 9, 17, 45, 12)
    /**
     * Turns the test date into the epoch-millisecond value that the raw query compares
     * purchaseDate with.
     */
    private val converters = Converters()

    // The app reaches Room from IO threads and workers; Room refuses the main thread.
    private fun <T> io(block: () -> T): T =
        Executors.newSingleThreadExecutor().run { try { submit(Callable(block)).get() } finally { shutdown() } }

    /**
     * Builds a minimal Ticket whose purchase date is the test date moved to the given day of the
     * month, so day sets the purchase-date order; verified defaults to false and may be null.
     */
    private fun ticket(id: String, day: Int, syncAction: SyncAction = SyncAction.NONE, amount: Double = 10.0,
                       eco: Boolean = false, verified: Boolean? = false, notify: LocalDateTime? = null) =
        Ticket(id = id, amount = amount, purchaseDate = date.withDayOfMonth(day), isEcoticket = eco,
            verified = verified, notificationDate = notify, syncAction = syncAction)

    @Test
    fun everyTableIsSavedReadBackAndCleared() = io {
        val database = AppDatabase.getDatabase(context)
        // Fills every optional field, including one image with an id and one without, so equality
        // after reload proves each column and converter round-trips.
        val ticket = Ticket(
            id = "7", amount = 12.5, name = "Shoes", ocr = "TOTAL 12,50", createdAt = date, purchaseDate = date,
            notificationDate = date.plusYears(2), type = TicketType("1", "Compra", "buy", 1, 1),
            typeNote = TicketTypeNote("2", "Factura", "bill", -1, 2), sector = Sector("3", "Ropa", "clothes", 1, "i"),
            validity = Validity("4", "2 años", "2y", 730, 3), coordinates = Coordinates(40.4, -3.7),
            images = mutableListOf(TicketImage("9", "/uploads/a.jpg", SyncAction.NONE), TicketImage(image = "file:///b.jpg", syncAction = SyncAction.CREATE)),
            isEcoticket = true, verified = true, syncAction = SyncAction.UPDATE
        )
        // Room's insert returns the new row id, which is positive once the row exists.
        assertTrue(database.ticketDao().saveItem(ticket) > 0)
        val sectors = listOf(Sector("1", "Comida", "food", 1, "f"), Sector("2", "Ocio", "fun", 2, null))
        database.sectorDao().saveItems(sectors)
        database.typesDao().saveItems(listOf(ticket.type!!))
        database.typesNotesDao().saveItems(listOf(ticket.typeNote!!))
        database.validitiesDao().saveItems(listOf(ticket.validity!!))
        // The second country leaves its remaining fields at their defaults, so defaults round-trip
        // as well.
        val countries = listOf(Country(34, "España", "es", date, null, "ES"), Country(351, "Portugal", "pt"))
        database.countryDao().saveItems(countries)
        val notification = TicketNotification("7")
        database.notificationsDao().saveItem(notification)

        // A second instance opens the same file and validates its schema, as the workers' own instances do
        val reopened = AppDatabase.getDatabase(context)
        assertEquals(ticket, reopened.ticketDao().loadTicketDetail("7"))
        // The amount bound "12" admits 12.5, and the date bound is the test date plus 86399999 ms
        // (24 h minus 1 ms), so a purchase at 17:45:12 on that day passes; the syncAction filter
        // is part of the same query.
        assertEquals(listOf(ticket), reopened.ticketDao().loadItems(SimpleSQLiteQuery(
            "SELECT * FROM tickets WHERE syncAction != 3 AND amount >= ? AND purchaseDate <= ? ORDER BY purchaseDate DESC",
            arrayOf("12", (converters.fromLocalDateTimeToLong(date)!! + 86399999).toString()))))
        assertEquals(sectors, reopened.sectorDao().loadSectors())
        assertEquals(listOf(ticket.type), reopened.typesDao().loadTicketTypes())
        assertEquals(listOf(ticket.typeNote), reopened.typesNotesDao().loadTicketTypesNotes())
        assertEquals(listOf(ticket.validity), reopened.validitiesDao().loadTicketValidities())
        assertEquals(countries, reopened.countryDao().loadCountries())
        assertEquals(listOf(notification), reopened.notificationsDao().loadTicketNotifications())
        // Returns the date stored with the notification saved for ticket 7.
        assertEquals(notification.date, reopened.notificationsDao().loadTicketNotification("7"))
        assertTrue(reopened.notificationsDao().isTicketAlreadyNotified("7"))
        assertFalse(reopened.notificationsDao().isTicketAlreadyNotified("8"))
        reopened.notificationsDao().saveItem(TicketNotification("local-1")) // an id made in the app, not a number
        assertTrue(reopened.notificationsDao().isTicketAlreadyNotified("local-1"))
        reopened.close()

        // Back on the first instance after the second has been closed.
        database.sectorDao().deleteAll()
        // saveItems returns one row id per inserted item, so re-inserting one sector after
        // deleteAll yields exactly one id.
        assertEquals(1, database.sectorDao().saveItems(sectors.take(1)).size)
        assertEquals(sectors.take(1), database.sectorDao().loadSectors())
        // Room deletes by primary key and returns the removed row count, here 1 for Portugal.
        assertEquals(1, database.countryDao().deleteItem(countries[1]))
        assertEquals(countries.take(1), database.countryDao().loadCountries())

        // Empties every table at once, so each load below returns null or an empty list.
        database.clearAllTables()
        assertNull(database.ticketDao().loadTicketDetail("7"))
        assertTrue(database.sectorDao().loadSectors().isEmpty() && database.typesDao().loadTicketTypes().isEmpty()
                && database.typesNotesDao().loadTicketTypesNotes().isEmpty() && database.validitiesDao().loadTicketValidities().isEmpty()
                && database.countryDao().loadCountries().isEmpty() && database.notificationsDao().loadTicketNotifications()!!.isEmpty())
        database.close()
    }

    @Test
    fun ticketQueriesLeaveOutDeletedTicketsAndUnverifiedEcoTickets() = io {
        val database = AppDatabase.getDatabase(context)
        val dao = database.ticketDao()
        // Notification dates are relative to now so the date filter holds on any day: ticket 1 is
        // due in three days, 2 was due yesterday, and 6 is due in three days but marked DELETE.
        dao.saveItems(listOf(
            ticket("1", 1, notify = LocalDateTime.now().plusDays(3)),
            ticket("2", 4, SyncAction.CREATE, amount = 30.0, notify = LocalDateTime.now().minusDays(1)),
            ticket("3", 2, eco = true),
            ticket("4", 3, SyncAction.UPDATE, eco = true, verified = true),
            ticket("5", 5, eco = true, verified = null),
            ticket("6", 6, SyncAction.DELETE, amount = 100.0, notify = LocalDateTime.now().plusDays(3))
        ))
        // Drops 6 (DELETE) and the unverified eco tickets 3 and 5, then orders by purchase date,
        // newest first: 2 (day 4), 4 (day 3), 1 (day 1).
        assertEquals(listOf("2", "4", "1"), dao.loadTickets()!!.map { it.id })
        // Eco tickets whose verified is false or null, newest first: 5 (day 5) then 3 (day 2); 4
        // is verified.
        assertEquals(listOf("5", "3"), dao.loadUnverifiedTickets()!!.map { it.id })
        // The flow emits a count rather than a boolean.
        assertEquals(2, runBlocking { dao.hasUnverifiedTickets().first() })
        // Every ticket whose sync action is not NONE, deleted ones included; sorted because the
        // query's own order is not part of the check.
        assertEquals(listOf("2", "4", "6"), dao.loadUnsyncedTickets()!!.map { it.id }.sorted())
        // Ticket 6's 100.0 does not count, so the maximum leaves out tickets marked DELETE.
        assertEquals(30.0, dao.loadMaximumTicketPrice()!!, 0.0)
        // Ticket 6 also has a future date but is excluded, and ticket 2's past date fails the
        // comparison.
        assertEquals(listOf("1"), dao.loadTicketsWhoseNotificationDateIsGreater(LocalDateTime.now()).map { it.id })

        assertEquals(1, dao.updateSyncAction("2", SyncAction.DELETE))
        // Removes the tickets whose sync action is NONE (1, 3 and 5), leaving 2 and 6 marked
        // DELETE and 4 marked UPDATE.
        dao.deleteSyncedItems()
        assertEquals(listOf("4"), dao.loadTickets()!!.map { it.id })
        assertEquals(0, runBlocking { dao.hasUnverifiedTickets().first() })
        assertEquals(1, dao.deleteItemById("6"))
        // The delete matches on the key, so a freshly built ticket with id 2 removes the stored
        // one even though its amount differs.
        assertEquals(1, dao.deleteItem(ticket("2", 4)))
        assertEquals(listOf("4"), dao.loadUnsyncedTickets()!!.map { it.id })
        database.close()
    }
}
