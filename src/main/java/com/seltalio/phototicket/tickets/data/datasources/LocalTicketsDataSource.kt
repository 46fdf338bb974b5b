/*
 * Serves tickets, their lookup lists (sectors, types, type notes, validities) and exported files
 * from the local app database, reporting results through onResult callbacks or return values. Each
 * method reads or writes through a DAO and, when nothing was found or written, usually defers to
 * the TicketsDataSource default via super instead of building its own error. Saving tickets also
 * schedules broadcast alarms at their notification dates, and rows written by
 * updateTicketNotificationStatus stop a ticket from being scheduled again. Filtering runs in two
 * stages: an SQL query for amount and date ranges, then an in-memory match on normalized text
 * fields.
 */
package com.seltalio.phototicket.tickets.data.datasources

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.seltalio.phototicket.alarms.presentation.broadcasts.AlarmReceiver
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.utils.normalizeText
import com.seltalio.phototicket.tickets.data.components.CsvGenerator
import com.seltalio.phototicket.tickets.data.components.PdfGenerator
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketNotification
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity

import java.io.File

import kotlinx.coroutines.flow.Flow

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/**
 * Synchronous on the calling thread: every DAO call and callback runs before the method returns,
 * so callers must keep it off the main thread if the DAOs require that.
 */
class LocalTicketsDataSource(
    private val context: Context,
    private val database: AppDatabase,
    private val pdfGenerator: PdfGenerator,
    private val csvGenerator: CsvGenerator
) : TicketsDataSource {

    /**
     * Resolved on first use; if the system service is missing the safe cast yields null and
     * setAlarmFor silently schedules nothing.
     */
    private val alarmManager: AlarmManager? by lazy {
        context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
    }

    /**
     * shouldRefresh and userId are ignored here; the whole ticket table is returned, and an empty
     * or null result becomes an Error.
     */
    override fun loadTickets(
        shouldRefresh: Boolean,
        userId: String,
        onResult: (Response<List<Ticket>>) -> Unit
    ) {
        val tickets = database.ticketDao().loadTickets()
        if (tickets.isNullOrEmpty()) {
            onResult(Response.Error(Exception("No Items")))
        } else {
            onResult(Response.Success(tickets))
        }
    }

    override fun loadUnverifiedEcoTickets(
        shouldRefresh: Boolean,
        userId: String,
        onResult: (Response<List<Ticket>>) -> Unit
    ) {
        val tickets = database.ticketDao().loadUnverifiedTickets()
        if (tickets.isNullOrEmpty()) {
            onResult(Response.Error(Exception("No Items")))
        } else {
            onResult(Response.Success(tickets))
        }
    }

    override suspend fun checkUnverifiedEcoTickets(): Flow<Response<Unit>> {
        return LocalTicketsDataSourceCheckUnverifiedEcoTicketsInlinedMapClosure(
            database.ticketDao().hasUnverifiedTickets()
        )
    }

    /**
     * Clears the rows targeted by deleteSyncedItems, then inserts only tickets whose id is not
     * already stored, so any row that survived the delete keeps its local version instead of being
     * replaced by the incoming copy.
     */
    override fun saveTickets(
        tickets: List<Ticket>,
        onResult: (Response<List<Ticket>>) -> Unit
    ) {
        database.ticketDao().deleteSyncedItems()
        for (ticket in tickets) {
            if (database.ticketDao().loadTicketDetail(ticket.id) == null) {
                database.ticketDao().saveItem(ticket)
            }
        }
        // Reports the full table after insertion, not just the passed list; onResult therefore
        // runs before updateAlarms below.
        loadTickets(
            shouldRefresh = false,
            userId = "",
            onResult = onResult
        )
        updateAlarms()
    }

    override fun loadTicketDetail(
        ticketId: String,
        onResult: (Response<Ticket>) -> Unit
    ) {
        val ticket = database.ticketDao().loadTicketDetail(ticketId)

        if (ticket == null) {
            super.loadTicketDetail(ticketId, onResult)
        } else {
            onResult(Response.Success(ticket))
        }
    }

    /**
     * Success is judged by the insert's returned row id, so any id of zero or below counts as a
     * failed insert.
     */
    override fun createTicket(ticket: Ticket, onResult: (Response<Ticket>) -> Unit) {
        val newItemId = database.ticketDao().saveItem(ticket)
        if (newItemId > 0) {
            onResult(Response.Success(ticket))
        } else {
            super.createTicket(ticket, onResult)
        }
    }

    override fun saveTicket(
        user: User,
        ticket: Ticket,
        onResult: (Response<Ticket>) -> Unit
    ) {
        // The alarm is refreshed even when the insert did not report a positive id.
        val newItemId = database.ticketDao().saveItem(ticket)
        updateTicketAlarmIfRequired(ticket)
        if (newItemId > 0) {
            // Re-reads the stored row so the caller receives what the database holds rather than
            // the object it passed in.
            loadTicketDetail(ticket.id, onResult)
        } else {
            super.saveTicket(user, ticket, onResult)
        }
    }

    override fun deleteTicket(ticketId: String, onResult: (Response<Unit>) -> Unit) {
        val affectedRows = database.ticketDao().deleteItemById(ticketId)
        if (affectedRows > 0) {
            onResult(Response.Success(Unit))
        } else {
            super.deleteTicket(ticketId, onResult)
        }
    }

    override fun updateTicketSyncAction(
        ticketId: String,
        syncAction: SyncAction,
        onResult: (Response<Unit>) -> Unit
    ) {
        val affectedRows = database.ticketDao().updateSyncAction(ticketId, syncAction)
        if (affectedRows > 0) {
            onResult(Response.Success(Unit))
        } else {
            super.updateTicketSyncAction(ticketId, syncAction, onResult)
        }
    }

    /**
     * The DAO yields null when there is no price to aggregate, typically an empty table, which is
     * handed to the default.
     */
    override fun loadTicketMaximumPrice(): Response<Double> {
        val maximumPrice = database.ticketDao().loadMaximumTicketPrice()
        return if (maximumPrice == null) {
            super.loadTicketMaximumPrice()
        } else {
            Response.Success(maximumPrice)
        }
    }

    /**
     * The SQL step narrows by amount and date; filterTicketsBy below then applies the text
     * criteria, keeping the SQL order (newest purchaseDate first).
     */
    override fun filterTicketsBy(criteria: Map<String, String>): Response<List<Ticket>> {
        val query = buildWhereFrom(criteria)
        val tickets = filterTicketsBy(
            tickets = database.ticketDao().loadItems(query),
            criteria
        )
        return if (tickets.isEmpty()) {
            Response.Error(Exception("No Items"))
        } else {
            Response.Success(tickets)
        }
    }

    /**
     * Builds a parameterized query whose placeholders and bindings are appended in the same order,
     * so each criterion adds exactly one ? and one binding. Blank values are dropped first.
     * Example: {minAmount="10", maxDate="86400000", text=""} gives "... WHERE syncAction != 3 AND
     * amount >= ? AND purchaseDate <= ? ORDER BY purchaseDate DESC" with bindings ["10",
     * "172799999"].
     */
    private fun buildWhereFrom(criteria: Map<String, String>): SupportSQLiteQuery {
        val bindings = mutableListOf<String>()
        val criteriaMapping = criteria.filter { it.value.isNotEmpty() }

        // Rows whose syncAction is 3 are always excluded, whatever criteria are given.
        var where = "SELECT * FROM tickets WHERE syncAction != 3 "
        criteriaMapping["minAmount"]?.let {
            where += "AND amount >= ? "
            bindings.add(it)
        }
        criteriaMapping["maxAmount"]?.let {
            where += "AND amount <= ? "
            bindings.add(it)
        }
        criteriaMapping["minDate"]?.let {
            where += "AND purchaseDate >= ? "
            bindings.add(it)
        }
        criteriaMapping["maxDate"]?.let {
            /**
             * Dado que el campo time del date picker se basa en milisegundos
             * al seleccionar una fecha está siempre será 00:00
             * lo cual impide obtener datos del día seleccionado
             * por lo que es necesario resetear la hora en ese día 23:59:59.999
             *
             * Calculando los milisegundos:
             * 23 horas = 82,800,000 ms
             * 59 Minutos = 3,540,000 ms
             * 59 Segundos 59,000 ms
             * 999 Milisegundos = 999 ms
             *
             * Por lo que es necesario sumar todo el tiempo = 86,399,999 ms
             */
            val maxDateInMilliseconds = it.toLong() + 86399999
            where += "AND purchaseDate <= ? "
            // The value must be numeric, otherwise toLong throws NumberFormatException; "0" is
            // bound as "86399999".
            bindings.add(maxDateInMilliseconds.toString())
        }

        where += " ORDER BY purchaseDate DESC"
        // Bindings are passed as strings, leaving the comparison against amount and purchaseDate
        // to SQLite's type affinity.
        return SimpleSQLiteQuery(where, bindings.toTypedArray())
    }

    /**
     * A ticket is kept only if all four criteria pass; within one criterion any matching field is
     * enough, and a missing or empty criterion passes every ticket.
     */
    private fun filterTicketsBy(
        tickets: List<Ticket>,
        criteria: Map<String, String>
    ): List<Ticket> {
        val filteredTickets = mutableListOf<Ticket>()

        // Criteria are normalized once here and ticket fields are normalized per comparison, so
        // both sides go through normalizeText before matching.
        val sector = criteria["sector"].normalizeText()
        val type = criteria["type"].normalizeText()
        val typeNote = criteria["typeNote"].normalizeText()
        val text = criteria["text"].normalizeText()

        for (ticket in tickets) {
            // A catalog tag must match exactly, while the free-text otherSector only has to
            // contain the value, ignoring case.
            val isSectorAvailable = (
                    sector.isNullOrEmpty()
                            || ticket.sector?.tag.normalizeText() == sector
                            || ticket.otherSector.normalizeText().contains(sector.orEmpty(), true)
                    )

            val isTypeAvailable = (
                    type.isNullOrEmpty()
                            || ticket.type?.tag.normalizeText() == type
                            || ticket.otherType.normalizeText().contains(type.orEmpty(), true)
                    )

            val isTypeNoteAvailable = (
                    typeNote.isNullOrEmpty()
                            || ticket.typeNote?.tag.normalizeText() == typeNote
                            || ticket.otherTypeNote.normalizeText()
                        .contains(typeNote.orEmpty(), true)
                    )

            // Searches OCR text, amount, locality, commerce, name and observations; for example
            // text "12" matches a ticket whose amount prints as "12.5".
            val isTextAvailable = (
                    text.isNullOrEmpty()
                            || ticket.ocr?.contains(text, true) == true
                            || ticket.amount?.toString().normalizeText()
                        .contains(text.orEmpty(), true)
                            || ticket.locality?.tag.normalizeText()
                        .contains(text.orEmpty(), true)
                            || ticket.otherLocality.normalizeText()
                        .contains(text.orEmpty(), true)
                            || ticket.commerce?.tag.normalizeText()
                        .contains(text.orEmpty(), true)
                            || ticket.otherCommerce.normalizeText()
                        .contains(text.orEmpty(), true)
                            || ticket.name.normalizeText().contains(text.orEmpty(), true)
                            || ticket.observations.normalizeText()
                        .contains(text.orEmpty(), true)
                    )

            if (isSectorAvailable && isTypeAvailable && isTypeNoteAvailable && isTextAvailable) {
                filteredTickets.add(ticket)
            }
        }
        return filteredTickets
    }

    /**
     * Empty or null lookup lists become an Error here, as with tickets.
     */
    override fun loadTicketSectors(onResult: (Response<List<Sector>>) -> Unit) {
        val ticketSectors = database.sectorDao().loadSectors()
        if (ticketSectors.isNullOrEmpty()) {
            onResult(Response.Error(Exception("No Items")))
        } else {
            onResult(Response.Success(ticketSectors))
        }
    }

    override fun saveTicketSectors(
        sectors: List<Sector>,
        onResult: (Response<List<Sector>>) -> Unit
    ) {
        // The table is cleared before inserting, so an empty input list leaves it empty and then
        // falls to the default because saveItems returns no ids; the same applies to types, type
        // notes and validities below.
        database.sectorDao().deleteAll()
        val isSectorSaved = database.sectorDao().saveItems(sectors).isNotEmpty()
        if (isSectorSaved) {
            loadTicketSectors(onResult)
        } else {
            super.saveTicketSectors(sectors, onResult)
        }
    }

    override fun loadTicketTypes(onResult: (Response<List<TicketType>>) -> Unit) {
        val ticketTypes = database.typesDao().loadTicketTypes()
        if (ticketTypes.isNullOrEmpty()) {
            onResult(Response.Error(Exception("No Items")))
        } else {
            onResult(Response.Success(ticketTypes))
        }
    }

    override fun loadTicketTypesNotes(onResult: (Response<List<TicketTypeNote>>) -> Unit) {
        val ticketTypesNotes = database.typesNotesDao().loadTicketTypesNotes()
        if (ticketTypesNotes.isNullOrEmpty()) {
            onResult(Response.Error(Exception("No Items")))
        } else {
            onResult(Response.Success(ticketTypesNotes))
        }
    }

    override fun saveTicketTypes(
        types: List<TicketType>,
        onResult: (Response<List<TicketType>>) -> Unit
    ) {
        database.typesDao().deleteAll()
        val areTypesSaved = database.typesDao().saveItems(types).isNotEmpty()
        if (areTypesSaved) {
            loadTicketTypes(onResult)
        } else {
            super.saveTicketTypes(types, onResult)
        }
    }

    override fun saveTicketTypesNotes(
        typesNotes: List<TicketTypeNote>,
        onResult: (Response<List<TicketTypeNote>>) -> Unit
    ) {
        database.typesNotesDao().deleteAll()
        val areTypesNotesSaved = database.typesNotesDao().saveItems(typesNotes).isNotEmpty()
        if (areTypesNotesSaved) {
            loadTicketTypesNotes(onResult)
        } else {
            super.saveTicketTypesNotes(typesNotes, onResult)
        }
    }

    override fun loadTicketValidities(onResult: (Response<List<Validity>>) -> Unit) {
        val validity = database.validitiesDao().loadTicketValidities()
        if (validity.isNullOrEmpty()) {
            onResult(Response.Error(Exception("No Items")))
        } else {
            onResult(Response.Success(validity))
        }
    }

    override fun saveTicketValidities(
        validities: List<Validity>,
        onResult: (Response<List<Validity>>) -> Unit
    ) {
        database.validitiesDao().deleteAll()
        val areValiditiesSaved = database.validitiesDao().saveItems(validities).isNotEmpty()
        if (areValiditiesSaved) {
            loadTicketValidities(onResult)
        } else {
            super.saveTicketValidities(validities, onResult)
        }
    }

    /**
     * Reuses loadTicketDetail, so a missing ticket goes to the default createPdf rather than to
     * the generator.
     */
    override fun createPdf(ticketId: String, onResult: (Response<File>) -> Unit) {
        loadTicketDetail(ticketId) { response ->
            when (response) {
                is Response.Success -> generatePdf(response.data, onResult)
                is Response.Error -> super.createPdf(ticketId, onResult)
            }
        }
    }

    /**
     * Both callback objects wrap the same onResult, so the generator's outcome reaches the caller
     * through either of them.
     */
    private fun generatePdf(ticket: Ticket, onResult: (Response<File>) -> Unit) {
        pdfGenerator.generatePdf(
            ticket = ticket,
            LocalTicketsDataSourceGeneratePdfClosure(onResult),
            LocalTicketsDataSourceGeneratePdfClosure2(onResult)
        )
    }

    /**
     * Both reports are generated eagerly; if either is null the pair is discarded and the default
     * runs. On success the map keys are "pdf" and "csv".
     */
    override fun generateReportFiles(
        tickets: List<Ticket>,
        criteria: Map<String, String>,
        onResult: (Response<Map<String, File>>) -> Unit
    ) {
        val pdfReport = pdfGenerator.generatePdfReport(tickets, criteria)
        val csvReport = csvGenerator.generateCsvReport(tickets)
        if (pdfReport == null || csvReport == null) {
            super.generateReportFiles(tickets, criteria, onResult)
        } else {
            onResult(
                Response.Success(
                    mapOf(Pair("pdf", pdfReport), Pair("csv", csvReport))
                )
            )
        }
    }

    /**
     * An empty unsynced list is treated like a failure and passed to the default.
     */
    override fun loadUnsyncedTickets(): Response<List<Ticket>> {
        val unsyncedTickets = database.ticketDao().loadUnsyncedTickets()
        return if (unsyncedTickets.isNullOrEmpty()) {
            super.loadUnsyncedTickets()
        } else {
            Response.Success(unsyncedTickets)
        }
    }

    /**
     * Reschedules every ticket the DAO returns for notification dates after now, using the
     * device's local time; a null list does nothing.
     */
    override fun updateAlarms() {
        val remainingExpiredTickets = database.ticketDao()
            .loadTicketsWhoseNotificationDateIsGreater(LocalDateTime.now())
        remainingExpiredTickets?.forEach { ticket ->
            updateTicketAlarmIfRequired(ticket)
        }
    }

    /**
     * The stored TicketNotification row is what isTicketAlreadyNotified checks, so after this call
     * that ticket is never rescheduled.
     */
    override fun updateTicketNotificationStatus(ticketId: String) {
        database.notificationsDao().saveItem(
            TicketNotification(ticketId)
        )
    }

    private fun updateTicketAlarmIfRequired(ticket: Ticket) {
        /**
         * Si no está expirado pero su notificación aún no ha sido visualizada
         * se requiere una actualización de alarma
         */
        if (ticket.shouldBeNotified() && !isTicketAlreadyNotified(ticket.id)) {
            // A ticket without a notificationDate gets no alarm even when both checks pass.
            ticket.notificationDate?.let { setAlarmFor(it, ticket.id) }
        }
    }

    private fun isTicketAlreadyNotified(ticketId: String) =
        database.notificationsDao().isTicketAlreadyNotified(ticketId)

    /**
     * One alarm per ticket: the ticket id doubles as the PendingIntent request code and extra, so
     * the id must parse as an Int or toInt throws NumberFormatException.
     */
    private fun setAlarmFor(targetDateTime: LocalDateTime, ticketId: String) {
        val alarmIntent = Intent(context, AlarmReceiver::class.java).also {
            it.action = "com.seltalio.phototicket.ticket_warranty_expiration_alarm"
            it.putExtra("ticketId", ticketId)
        }
        // With the same request code and action, FLAG_UPDATE_CURRENT reuses the existing
        // PendingIntent and replaces its extras instead of creating a second one.
        val alarmPendingIntent = PendingIntent.getBroadcast(
            context,
            ticketId.toInt(),
            alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        alarmManager?.run {
            // Cancelling first means a rescheduled ticket keeps only the newest time. The local
            // date-time is read in the system default zone and converted to epoch milliseconds for
            // RTC_WAKEUP, which wakes the device; AlarmManager.set may deliver late on newer
            // Android versions.
            cancel(alarmPendingIntent)
            set(
                AlarmManager.RTC_WAKEUP,
                targetDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                alarmPendingIntent
            )
        }
    }
}
