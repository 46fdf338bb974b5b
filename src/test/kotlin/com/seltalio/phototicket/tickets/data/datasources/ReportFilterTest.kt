package com.seltalio.phototicket.tickets.data.datasources

import androidx.test.core.app.ApplicationProvider
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.application.EcoticketApplication
import com.seltalio.phototicket.tickets.domain.model.Commerce
import com.seltalio.phototicket.tickets.domain.model.Locality
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

/** The report's filter (LocalTicketsDataSource.filterTicketsBy) over tickets saved through the app's local data source. */
@RunWith(RobolectricTestRunner::class)
class ReportFilterTest {
    private val local = ApplicationProvider.getApplicationContext<EcoticketApplication>().di.direct.instance<TicketsDataSource>(tag = "local")

    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().run { try { submit(Callable(block)).get() } finally { shutdown() } }

    private fun day(d: Int) = LocalDate.of(2024, 3, d).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli().toString()

    /** Ids of the tickets found, in the order given; none when the filter answers with an error. */
    private fun find(vararg criteria: Pair<String, String>): List<String> =
        (io { local.filterTicketsBy(mapOf(*criteria)) } as? Response.Success)?.data?.map { it.id }.orEmpty()

    @Before
    fun saveTickets() = io {
        listOf(
            Ticket(id = "milk", amount = 10.0, name = "Leche", ocr = "TOTAL 10,00 IVA", purchaseDate = LocalDateTime.of(2024, 3, 10, 18, 30),
                sector = Sector("1", "Alimentación", "Alimentación"), type = TicketType("1", "Particular", "Particular", 1, 1),
                typeNote = TicketTypeNote("3", "Garantía", "Garantía", 1, 3)),
            Ticket(id = "pills", amount = 25.5, name = "Pastillas", purchaseDate = LocalDateTime.of(2024, 3, 11, 9, 0),
                otherSector = "Farmacia Central", otherType = "Autónomo", otherTypeNote = "devolución parcial", otherCommerce = "Droguería Sol",
                locality = Locality(tag = "Majadahonda"), observations = "para la abuela"),
            Ticket(id = "gone", amount = 100.0, name = "Leche", purchaseDate = LocalDateTime.of(2024, 3, 10, 0, 0), syncAction = SyncAction.DELETE),
            Ticket(id = "radio", amount = 40.0, name = "Radio", purchaseDate = LocalDateTime.of(2024, 3, 1, 0, 0), otherLocality = "Getafe",
                sector = Sector("2", "Electrónica", "Electrónica"), commerce = Commerce(tag = "El Corte Inglés"))
        ).forEach { local.createTicket(it) }
    }

    @Test
    fun datesAndAmountsBoundTheTicketsNewestFirst() {
        assertEquals(listOf("pills", "milk", "radio"), find())
        assertEquals(listOf("pills", "milk"), find("minDate" to day(10)))
        // The end day counts whole: a purchase at 18:30 on it is in
        assertEquals(listOf("milk", "radio"), find("maxDate" to day(10)))
        assertEquals(listOf("milk"), find("minAmount" to "10", "maxAmount" to "25"))
        assertEquals(listOf("pills", "radio"), find("minAmount" to "11", "maxAmount" to "40", "minDate" to "", "text" to ""))
        assertEquals(emptyList<String>(), find("minAmount" to "500"))
    }

    @Test
    fun sectorTypeAndNoteMatchTheCatalogueTagOrTheUsersOwnText() {
        assertEquals(listOf("milk"), find("sector" to "Alimentación"))
        assertEquals(listOf("radio"), find("sector" to "electronica"))
        assertEquals(listOf("pills"), find("sector" to "farmacia"))
        assertEquals(listOf("milk"), find("type" to "Particular"))
        assertEquals(listOf("pills"), find("type" to "Autónomo"))
        assertEquals(listOf("milk"), find("typeNote" to "Garantía"))
        assertEquals(listOf("pills"), find("typeNote" to "Devolución"))
        assertEquals(emptyList<String>(), find("sector" to "Alimentación", "typeNote" to "Devolución"))
    }

    @Test
    fun freeTextSearchesOcrAmountPlacesCommerceNameAndObservations() {
        val found = listOf("iva", "25.5", "majadahonda", "getafe", "corte", "drogueria", "radio", "abuela").associateWith { find("text" to it) }
        assertEquals(mapOf("iva" to listOf("milk"), "25.5" to listOf("pills"), "majadahonda" to listOf("pills"), "getafe" to listOf("radio"),
            "corte" to listOf("radio"), "drogueria" to listOf("pills"), "radio" to listOf("radio"), "abuela" to listOf("pills")), found)
    }
}
