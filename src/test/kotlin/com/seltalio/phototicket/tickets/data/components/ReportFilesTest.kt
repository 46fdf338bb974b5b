package com.seltalio.phototicket.tickets.data.components

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.itextpdf.text.pdf.PdfName
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.ImageRenderInfo
import com.itextpdf.text.pdf.parser.PdfReaderContentParser
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.itextpdf.text.pdf.parser.RenderListener
import com.itextpdf.text.pdf.parser.TextRenderInfo
import com.seltalio.phototicket.tickets.domain.model.Commerce
import com.seltalio.phototicket.tickets.domain.model.Locality
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime

/** What the report's PDF and CSV and the ticket's PDF hold. */
@RunWith(RobolectricTestRunner::class)
class ReportFilesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * With a commerce tag set, otherCommerce is ignored: the rows show the tag.
     */
    private val tv = Ticket(id = "1", amount = 20.0, name = "Tele", purchaseDate = LocalDateTime.of(2024, 3, 10, 0, 0),
        commerce = Commerce(tag = "El Corte Inglés"), locality = Locality(tag = "Madrid"), sector = Sector("2", "Electrónica", "Electrónica"), type = TicketType("2", "Empresa", "Empresa", 1, 2),
        typeNote = TicketTypeNote("2", "Devolución", "Devolución", -1, 2), validity = Validity("3", "1 año", "1 año", 365, 3), otherCommerce = "nope",
        images = mutableListOf(TicketImage("7", "/phototicket/web/uploads/7_tele.jpg")))
    // Made in the app: empty catalogue objects, what the user typed in the other* texts
    private val plasters = Ticket(id = "2", amount = 5.5, name = "Tiritas", purchaseDate = LocalDateTime.of(2024, 3, 12, 0, 0),
        otherCommerce = "Botica", otherLocality = "Getafe", otherSector = "Farmacia", type = TicketType("1", "Particular", "Particular", 1, 1),
        typeNote = TicketTypeNote("1", "Gasto", "Gasto", 1, 1), validity = Validity("1", "No Avisarme", "No Avisarme", 0, 1), images = mutableListOf(TicketImage(image = "photo.jpg"), TicketImage(image = "back.jpg")))

    /**
     * One extracted text per page.
     */
    private fun text(pdf: File) = PdfReader(pdf.path).let { r -> (1..r.numberOfPages).map { PdfTextExtractor.getTextFromPage(r, it) } }

    @Test
    fun reportPdfHoldsTheCriteriaARowATicketAndTheTotal() {
        // The criteria are only printed: Tele is still listed though its type is Empresa. An empty
        // typeNote prints "Ninguno".
        val criteria = mapOf("text" to "bot", "minAmount" to "0", "maxAmount" to "21", "minDate" to "1709251200000", "maxDate" to "1710460800000",
            "type" to "Particular", "typeNote" to "", "sector" to "Farmacia")
        val page = text(PdfGenerator(context).generatePdfReport(listOf(tv, plasters), criteria)!!).single()
        // Tele counts negative through its type note (-1), so the total is 5.5 - 20 = -14.5.
        listOf("Periodo 01/03/2024-15/03/2024", "Tipo de ticket Particular", "Tipo de nota Ninguno", "Sector Farmacia", "Criterio de búsqueda bot",
            "Total -14.50", "10/03/2024 Tele El Corte Inglés Madrid Empresa Devolución Electrónica 1 año -20 $",
            "12/03/2024 Tiritas Botica Getafe Particular Gasto Farmacia No Avisarme 5,5 $", "Total: -14,5").forEach { assertTrue(it, page.contains(it)) }
        // With no criteria, the period prints "Ninguno".
        assertTrue(text(PdfGenerator(context).generatePdfReport(emptyList(), emptyMap())!!).single().contains("Periodo Ninguno"))
    }

    @Test
    fun csvHoldsAHeaderAndARowATicket() {
        // The file ends with a newline, hence the final empty string. Backend image paths keep
        // only the file name, and several images are joined by commas.
        assertEquals(listOf("FECHA DE COMPRA|NOMBRE|COMERCIO|LOCALIDAD|TIPO|TIPO DE NOTA|SECTOR|GARANTÍA|IMPORTE|IMÁGENES",
            "10/03/2024|Tele|El Corte Inglés|Madrid|Empresa|Devolución|Electrónica|1 año|-20 $|7_tele.jpg",
            "12/03/2024|Tiritas|Botica|Getafe|Particular|Gasto|Farmacia|No Avisarme|5,5 $|photo.jpg,back.jpg", ""),
            CsvGenerator(context).generateCsvReport(listOf(tv, plasters))!!.readText().split("\n"))
        // No amount and no type note (null in the backend's answer): 0
        assertTrue(CsvGenerator(context).generateCsvReport(listOf(Ticket(amount = null, typeNote = null)))!!.readText().contains("|0 $|"))
    }

    @Test
    fun ticketPdfHasAPageAnImageWithTheTicketsData() {
        // Only the first photo is written; back.jpg is left missing.
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", File(context.filesDir, "photo.jpg"))
        var pdf: File? = null
        PdfGenerator(context).generatePdf(plasters, { pdf = it }, { throw AssertionError(it) })
        val pages = text(pdf!!)
        // Two pages, one per image, both carrying the ticket's data.
        assertEquals(2, pages.size)
        listOf("Importe: 5,5 $", "Comercio: Botica", "Sector: Farmacia", "Localidad: Getafe", "Fecha: 12-03-2024", "Página 2 de 2")
            .forEach { assertTrue(it, pages[1].contains(it)) }
        // The saved photo is on its page; a missing one leaves the logo in its place
        val widths = (1..2).map { n -> mutableListOf<Any?>().also { found ->
            PdfReaderContentParser(PdfReader(pdf!!.path)).processContent(n, object : RenderListener {
                override fun renderImage(info: ImageRenderInfo) { found += info.image.get(PdfName.WIDTH).toString() }
                override fun renderText(info: TextRenderInfo) {}
                override fun beginTextBlock() {}
                override fun endTextBlock() {}
            })
        } }
        // Page 1 holds the 64-wide photo plus a 16-wide image. On page 2 the missing photo's place
        // holds the 16-wide logo as well.
        assertEquals(listOf(listOf("64", "16"), listOf("16", "16")), widths)
    }
}
