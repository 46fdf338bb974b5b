/*
 * Builds PDFs with iText into one fixed file in the app's files directory, and turns PDF pages
 * back into bitmaps with Android's PdfRenderer. generatePdf lays out one portrait A4 page per
 * ticket image: the image, a block of ticket details beside a logo, and a page counter.
 * generatePdfReport writes a landscape summary with a criteria header, a nine-column ticket table
 * and a total. Both write the same file name, so each run overwrites the last. The ticket path
 * shares pdfPages between its page steps, and the rendering path shares pdfRenderer and
 * currentPage.
 */
package com.seltalio.phototicket.tickets.data.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.core.content.ContextCompat
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.calculateTotalAmount
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Chunk
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.min
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder

class PdfGenerator(private val context: Context) {

    /**
     * Resolved from the app's primary colour on first use, then reused for data text, header cell
     * backgrounds and the report total.
     */
    private val baseColor by lazy { BaseColor(ContextCompat.getColor(context, R.color.colorPrimary)) }
    /**
     * Set by addPagesTo before any page is drawn; addFooter and createNextPage read it, so it must
     * hold the current ticket's image count while they run.
     */
    private var pdfPages = 0

    /**
     * Results come only through the callbacks. Because onSuccess is called inside the try, an
     * exception thrown by the caller's success handler is also routed to onError.
     */
    fun generatePdf(ticket: Ticket, onSuccess: (File) -> Unit, onError: (String) -> Unit) {
        try {
            // Same name as the report file, so generating one kind of document replaces the other.
            val file = File(context.filesDir, "ecoticket_document.pdf")

            val pageSize = PageSize.A4
            val document = openDocument(pageSize, file)
            printTicket(document, ticket)
            // Closing the document flushes the pages into the file; onSuccess is only reached
            // after that, so the caller gets a complete file.
            document.close()
            onSuccess(file)
        } catch (e: Exception) {
            e.printStackTrace()
            onError(e.message ?: "Unkwon error")
        }
    }

    /** Utility functions **/
    private fun openDocument(pageSize: Rectangle, file: File): Document {
        val document = Document(pageSize)
        // The writer is bound to the document before open(), so everything added later is written
        // to the file stream.
        PdfWriter.getInstance(document, FileOutputStream(file))
        document.open()
        return document
    }

    /** Functions to print the ticket **/
    private fun printTicket(document: Document, ticket: Ticket) {
        addPagesTo(document, ticket)
    }

    private fun addPagesTo(document: Document, ticket: Ticket) {
        // A null image list gives zero pages, and no page is added to the document.
        pdfPages = ticket.images?.size ?: 0
        ticket.images?.forEachIndexed { index, image ->
            val url = image.buildUrl()
            addPageTo(document, ticket, url)
            addFooter(document, index)
            // The footer and page break come after each page's content, so the counter sits at the
            // bottom of the page it numbers.
            createNextPage(document, index)
        }
    }

    private fun addPageTo(document: Document, ticket: Ticket, url: String) {
        addImageTo(document, url)
        addDataTo(document, ticket)
    }

    /**
     * The image is centred, and an empty line is added below it before the details table.
     */
    private fun addImageTo(document: Document, url: String) {
        val paragraph = Paragraph().apply {
            alignment = Element.ALIGN_CENTER
        }

        val image = try {
            // A url that names an existing file under filesDir is loaded from that path; anything
            // else is handed to iText as given. Only IOException falls back to the logo; other
            // exceptions reach generatePdf's catch.
            Image.getInstance(context.filesDir.resolve(url).takeIf { it.isFile }?.path ?: url)
        } catch (exception: IOException) {
            getLogoImage(100)
        }

        // The image may use 70% of the height inside the margins. With A4 (595 x 842 points) and
        // margins of 36, that is (842 - 72) x 0.7 = 539 points of height and 595 - 72 = 523 points
        // of width.
        val imageHeight = ((document.pageSize.height - document.topMargin() - document.bottomMargin()) * 0.7f).toInt()
        val imageWidth = (document.pageSize.width - document.leftMargin() - document.rightMargin()).toInt()
        image?.scaleToFit(imageWidth.toFloat(), imageHeight.toFloat())

        paragraph.add(Chunk(image, 0f, 0f, true))
        document.add(paragraph)
        document.add(Paragraph("\n"))
    }

    private fun addDataTo(document: Document, ticket: Ticket) {
        // Two columns in a 70/30 split, with the details on the left and the logo on the right.
        // The table is 110% of the text width, so it runs slightly into the margins.
        val table = PdfPTable(2).apply {
            widthPercentage = 110f
            horizontalAlignment = Element.ALIGN_CENTER
            setWidths(floatArrayOf(70f, 30f))
        }

        val ticketData = getDataCell(ticket).apply {
            setAlignmentCell(this, Element.ALIGN_TOP, Element.ALIGN_MIDDLE)
        }

        val logo = spanCellTo(getLogoCell(125), 7).apply {
            setAlignmentCell(this, Element.ALIGN_JUSTIFIED_ALL, Element.ALIGN_MIDDLE)
        }

        table.addCell(ticketData)
        table.addCell(logo)

        document.add(table)
    }

    private fun getDataCell(ticket: Ticket): PdfPCell {
        val cell = createCell()

        val table = PdfPTable(1).apply {
            addCell(createDataCell("${context.getString(R.string.amount)}:", ticket.amountWithModifierAndSymbol))
            // The value is the tag if it is non-empty, then the free-text alternative, then an
            // empty string. Commerce, sector and locality skip an empty tag this way; type and
            // note type use any non-null tag, even an empty one.
            addCell(createDataCell("${context.getString(R.string.commerce_locality)}:", ticket.commerce?.tag?.ifEmpty { null } ?: (ticket.otherCommerce ?: "")))
            addCell(createDataCell("${context.getString(R.string.name_asigned_to_ticket)}:", ticket.name ?: ""))
            addCell(createDataCell("${context.getString(R.string.ticket_type)}:", ticket.type?.tag ?: (ticket.otherType ?: "")))
            addCell(createDataCell("${context.getString(R.string.ticket_note_type)}:", ticket.typeNote?.tag ?: (ticket.otherTypeNote ?: "")))
            addCell(createDataCell("${context.getString(R.string.sector)}:", ticket.sector?.tag?.ifEmpty { null } ?: (ticket.otherSector ?: "")))
            addCell(createDataCell("${context.getString(R.string.location)}:", ticket.locality?.tag?.ifEmpty { null } ?: (ticket.otherLocality ?: "")))
            // The date is printed with dashes, such as 05-03-2023, unlike the slash format used in
            // the report.
            addCell(createDataCell("${context.getString(R.string.ticket_date_hour)}:", ticket.purchaseDate?.format(DateTimeFormatterBuilder().appendPattern("dd-MM-yyyy").toFormatter()) ?: ""))
        }

        cell.addElement(table)
        return cell
    }

    /**
     * Every layout cell starts with no padding and no border, so the nested tables sit flush
     * inside it.
     */
    private fun createCell(): PdfPCell {
        val cell = PdfPCell()
        cell.setPadding(0f)
        cell.border = Rectangle.NO_BORDER
        return cell
    }

    private fun createDataCell(title: String, data: String): PdfPCell {
        val cell = createCell()
        setAlignmentCell(cell, Element.ALIGN_LEFT, Element.ALIGN_MIDDLE)

        val titleFont = Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL, BaseColor.BLACK)
        val titleChunk = Chunk(title, titleFont)
        val dataFont = Font(Font.FontFamily.HELVETICA, 12f, Font.NORMAL, baseColor)
        // The title is 10 pt black and the value is 12 pt in the primary colour, separated by a
        // leading space.
        val dataChunk = Chunk(" $data", dataFont)

        val phrase = Phrase()
        phrase.add(titleChunk)
        phrase.add(dataChunk)
        cell.addElement(phrase)

        return cell
    }

    private fun setAlignmentCell(cell: PdfPCell, horizontalAlignment: Int, verticalAlignment: Int) {
        cell.horizontalAlignment = horizontalAlignment
        cell.verticalAlignment = verticalAlignment
    }

    private fun getLogoCell(imageScale: Int): PdfPCell {
        val cell = createCell()
        cell.addElement(getLogoImage(imageScale))
        return cell
    }

    /**
     * The logo drawable is re-encoded as a lossless PNG in memory so that iText can load it from
     * bytes. It is then scaled to fit a square of imageScale points while keeping its aspect
     * ratio.
     */
    private fun getLogoImage(imageScale: Int): Image? {
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.logo_gris)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)

        return Image.getInstance(stream.toByteArray()).apply {
            scaleToFit(imageScale.toFloat(), imageScale.toFloat())
        }
    }

    private fun spanCellTo(cell: PdfPCell, rows: Int): PdfPCell {
        cell.rowspan = rows
        return cell
    }

    private fun addFooter(document: Document, position: Int) {
        // The position is zero-based, so the first of three pages shows 1 and 3 in the pagination
        // string.
        val pagination = String.format(context.getString(R.string.pagination), position + 1, pdfPages)
        val paragraph = Paragraph(pagination)
        paragraph.leading = 0f
        paragraph.alignment = Element.ALIGN_CENTER

        document.add(Chunk("\n\n"))
        document.add(paragraph)
    }

    private fun createNextPage(document: Document, position: Int) {
        // A new page is started after every image except the last, so no blank trailing page is
        // left. With three images, new pages follow indexes 0 and 1.
        if (position != pdfPages - 1) {
            document.newPage()
        }
    }

    /***** PDF report functions *****/

    fun generatePdfReport(tickets: List<Ticket>, criteria: Map<String, String>): File? {
        var file: File? = null

        try {
            file = File(context.filesDir, "ecoticket_document.pdf")

            // Rotated A4 is landscape (842 x 595 points), which gives room for the nine-column
            // table.
            val pageSize = PageSize.A4.rotate()
            val document = openDocument(pageSize, file)

            setReportDataInDocument(document, tickets, criteria)

            document.close()
        } catch (e: Exception) {
            e.printStackTrace()
            file = null
        }

        return file
    }

    private fun setReportDataInDocument(document: Document, tickets: List<Ticket>, criteria: Map<String, String>) {
        // The total is computed once and shared by the header line and the closing total.
        val totalAmount = tickets.calculateTotalAmount()
        addHeaderTo(document, totalAmount, criteria)
        addSpaceTo(document, 1)
        addTableTo(document, tickets)
        addTotalAmount(document, totalAmount)
    }

    private fun addHeaderTo(document: Document, totalAmount: Double, criteria: Map<String, String>) {
        val table = PdfPTable(2).apply {
            widthPercentage = 90f
            horizontalAlignment = Element.ALIGN_CENTER
            setWidths(floatArrayOf(50f, 50f))
        }

        val headerLogo = spanCellTo(getLogoCell(250), 6).apply {
            setAlignmentCell(this, Element.ALIGN_TOP, Element.ALIGN_MIDDLE)
        }

        val headerReport = getHeaderReportData(totalAmount, criteria)

        table.addCell(headerLogo)
        table.addCell(headerReport)

        document.add(table)
    }

    private fun getHeaderReportData(totalAmount: Double, criteria: Map<String, String>): PdfPCell {
        val none = context.getString(R.string.none)
        val cell = createCell()

        val table = PdfPTable(1).apply {
            addCell(createDataCell(context.getString(R.string.report_generated), LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))))
            // Each criterion falls back to the localised "none" when it is absent or empty.
            addCell(createDataCell(context.getString(R.string.send_email_message_range), getDateRange(criteria["minDate"], criteria["maxDate"]) ?: none ))
            addCell(createDataCell(context.getString(R.string.send_email_message_ticket_type), criteria["type"]?.takeIf { it.isNotEmpty() } ?: none))
            addCell(createDataCell(context.getString(R.string.send_email_message_ticket_note), criteria["typeNote"]?.takeIf { it.isNotEmpty() } ?: none))
            addCell(createDataCell(context.getString(R.string.send_email_message_sector), criteria["sector"]?.takeIf { it.isNotEmpty() } ?: none))
            addCell(createDataCell(context.getString(R.string.send_email_message_criteria), criteria["text"]?.takeIf { it.isNotEmpty() } ?: none))
            // This header total uses two decimals in the device locale, while addTotalAmount
            // formats the same value with fixed separators.
            addCell(createDataCell(context.getString(R.string.total), "%.2f".format(totalAmount)))
        }

        cell.addElement(table)
        return cell
    }

    /**
     * Each bound is an epoch-millisecond string, read as a UTC date. For example, "0" and
     * "86400000" give "01/01/1970-02/01/1970"; with one bound, only that date is returned, and
     * with none the result is null.
     */
    private fun getDateRange(minDate: String?, maxDate: String?): String? {
        val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        val min = minDate?.takeIf { it.isNotEmpty() }?.let {
            // A non-numeric bound makes toLong throw, which aborts the whole report through
            // generatePdfReport's catch.
            Instant.ofEpochMilli(it.toLong()).atZone(ZoneOffset.UTC).toLocalDate().format(
                formatter
            )
        }
        val max = maxDate?.takeIf { it.isNotEmpty() }?.let {
            Instant.ofEpochMilli(it.toLong()).atZone(ZoneOffset.UTC).toLocalDate().format(
                formatter
            )
        }

        return if (min != null && max != null) "$min-$max" else min ?: max
    }

    private fun addSpaceTo(document: Document, spaces: Int) {
        // With 0 the loop range 1..0 is empty, and an empty paragraph is still added; with 1 a
        // single line break is added.
        if (spaces < 0) {
            return
        }

        val chunk = Chunk()
        for (i in 1..spaces) {
            chunk.append("\n")
        }
        val paragraph = Paragraph(chunk)
        document.add(paragraph)
    }

    private fun addTableTo(document: Document, tickets: List<Ticket>) {
        try {
            // Nine equal columns, one for each header added by setHeaderCells and each cell added
            // per ticket in setDataCells; the two lists must stay in the same order and count.
            val columnWidths = floatArrayOf(1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f)
            val table = PdfPTable(columnWidths)

            setHeaderCells(table)
            setDataCells(table, tickets)

            document.add(table)
        } catch (e: DocumentException) {
            e.printStackTrace()
        }
    }

    private fun setHeaderCells(table: PdfPTable) {
        addHeaderCells(table, context.getString(R.string.buy_date_column))
        addHeaderCells(table, context.getString(R.string.name_column))
        addHeaderCells(table, context.getString(R.string.commerce_column))
        addHeaderCells(table, context.getString(R.string.locality_column))
        addHeaderCells(table, context.getString(R.string.ticket_type_column))
        addHeaderCells(table, context.getString(R.string.note_type_column))
        addHeaderCells(table, context.getString(R.string.sector_category).uppercase(Locale.getDefault()))
        addHeaderCells(table, context.getString(R.string.ticket_expiration_column))
        addHeaderCells(table, context.getString(R.string.ammount_column))
    }

    private fun addHeaderCells(table: PdfPTable, text: String) {
        table.addCell(createHeaderCell(text, 8f))
    }

    private fun createHeaderCell(text: String, size: Float): PdfPCell {
        // An empty label still yields a plain cell, so the header row keeps nine cells.
        if (text.isNullOrEmpty()) {
            return PdfPCell()
        }

        val font = Font(Font.FontFamily.HELVETICA, size, Font.BOLD, BaseColor.BLACK)
        return PdfPCell(Phrase(text, font)).apply {
            horizontalAlignment = Element.ALIGN_CENTER
            verticalAlignment = Element.ALIGN_MIDDLE
            backgroundColor = baseColor
        }
    }

    private fun setDataCells(table: PdfPTable, data: List<Ticket>) {
        val none = context.getString(R.string.none)
        for (ticket in data) {
            val purchaseDate = ticket.purchaseDate?.toLocalDate()
            // Every field has a "none" fallback, so each ticket always fills all nine columns.
            addBodyCells(table, purchaseDate?.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) ?: none)
            addBodyCells(table, ticket.name ?: none)
            addBodyCells(table, ticket.commerce?.tag?.ifEmpty { null } ?: (ticket.otherCommerce ?: none))
            addBodyCells(table, ticket.locality?.tag?.ifEmpty { null } ?: (ticket.otherLocality ?: none))
            addBodyCells(table, ticket.type?.tag ?: (ticket.otherType ?: none))
            addBodyCells(table, ticket.typeNote?.tag ?: (ticket.otherTypeNote ?: none))
            addBodyCells(table, ticket.sector?.tag?.ifEmpty { null } ?: (ticket.otherSector ?: none))
            addBodyCells(table, ticket.validity?.tag ?: none)
            addBodyCells(table, ticket.amountWithModifierAndSymbol)
        }
    }

    private fun addBodyCells(table: PdfPTable, text: String) {
        table.addCell(createBodyCell(text, 8f))
    }

    private fun createBodyCell(text: String, size: Float): PdfPCell {
        // Empty text gives an unstyled cell instead of being skipped, which keeps the row aligned.
        if (text.isNullOrEmpty()) {
            return PdfPCell()
        }

        val font = Font(Font.FontFamily.HELVETICA, size, Font.NORMAL, BaseColor.BLACK)
        val cell = PdfPCell(Phrase(text, font))
        setAlignmentCell(cell, Element.ALIGN_CENTER, Element.ALIGN_MIDDLE)

        return cell
    }

    private fun addTotalAmount(document: Document, totalAmount: Double) {
        // The separators are fixed whatever the device locale. With the default grouping, 1234.5
        // is printed as "1.234,5".
        val dfs = DecimalFormatSymbols(Locale.getDefault()).apply {
            decimalSeparator = ','
            groupingSeparator = '.'
        }

        val df = DecimalFormat()
        df.decimalFormatSymbols = dfs
        val formattedAmount = df.format(totalAmount)

        val titleFont = Font(Font.FontFamily.HELVETICA, 18f, Font.BOLD).apply {
            setColor(baseColor)
        }

        // The formatted amount and an empty string are passed as the two arguments of the
        // total_balance string.
        val chunk = Chunk(context.getString(R.string.total_balance, formattedAmount, ""), titleFont)
        val paragraph = Paragraph(chunk).apply {
            alignment = Element.ALIGN_CENTER
        }
        document.add(paragraph)
    }


    /*** PDF to bitmap rendering ***/
    // One renderer at a time: the renderer and its page are fields, and several PDFs may be converted at once
    @Synchronized
    fun convertToBitmap(uri: Uri, onResult: (Response<Bitmap>) -> Unit = {}) =
        convertToBitmap(context.contentResolver.openFileDescriptor(uri, "r"), onResult)

    /**
     * Assigned by convertToBitmap; reading it before any conversion has started throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pdfRenderer: PdfRenderer
    /**
     * Holds the page being rendered; renderPages and renderPage both replace and close it, so it
     * is only valid during the loop.
     */
    private lateinit var currentPage: PdfRenderer.Page

    private fun convertToBitmap(
        fileDescriptor: ParcelFileDescriptor?,
        onResult: (Response<Bitmap>) -> Unit = {}
    ) {
        // A null descriptor, as when the uri cannot be opened, does nothing and never calls
        // onResult.
        fileDescriptor?.let { file ->
            try {
                pdfRenderer = PdfRenderer(file)
                renderPages(onResult)
            } catch (e: Exception) {
                e.printStackTrace()
                // The caller gets the error through the callback and, after the file is closed,
                // also through the rethrown exception.
                onResult(Response.Error(e))
                // The renderer field may be unset or another file's closed one: close this file and hand the failure on
                file.close()
                throw e
            }
        }
    }

    private fun renderPages(onResult: (Response<Bitmap>) -> Unit = {}){
        // At most MAX_PDF_PAGES pages are rendered. For a 10-page PDF, indexes 0 to 3 give four
        // Success results.
        for (index in 0 until min(MAX_PDF_PAGES, pdfRenderer.pageCount)) {
            currentPage = pdfRenderer.openPage(index)
            renderPage(index, onResult)
            currentPage.close()
        }
        // The renderer owns the descriptor it was built from, so closing it also releases the
        // file.
        closeRenderer()
        // Completion is signalled as an Error whose message is ALL_FILES_PROCESSED; callers must
        // check that message to tell it apart from a real failure.
        onResult(Response.Error(Exception(ALL_FILES_PROCESSED)))
    }

    private fun renderPage(index: Int, onResult: (Response<Bitmap>) -> Unit = {}) {
        when {
            // Inside renderPages the index is always below this limit, so this branch runs for
            // every page that loop opens.
            index < min(MAX_PDF_PAGES, pdfRenderer.pageCount) -> {
                currentPage.close()
                currentPage = pdfRenderer.openPage(index)

                // Page size is in points (1/72 inch); scale it to the screen density
                val bitmap = Bitmap.createBitmap(
                    context.resources.displayMetrics.densityDpi * currentPage.width / 72,
                    context.resources.displayMetrics.densityDpi * currentPage.height / 72,
                    Bitmap.Config.ARGB_8888
                )

                // The bitmap is filled with white before rendering, so the transparent parts of
                // the page come out white.
                bitmap.apply {
                    val c = Canvas(bitmap)
                    c.drawColor(Color.WHITE)
                    c.drawBitmap(bitmap, 0f, 0f, null)
                }

                // Print mode renders the page at the quality meant for printing, filling the whole
                // bitmap at its scaled size.
                currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                onResult(Response.Success(bitmap))
            }
            else -> onResult(Response.Error(Exception("MAX ITEM COUNT REACHED")))
        }
    }

    private fun closeRenderer() = pdfRenderer.close()

    companion object {
        // Caps how many pages of one PDF are turned into bitmaps.
        const val MAX_PDF_PAGES = 4
        // Message of the final Error result that marks the end of a rendering run.
        const val ALL_FILES_PROCESSED = "all files processed"
    }
}
