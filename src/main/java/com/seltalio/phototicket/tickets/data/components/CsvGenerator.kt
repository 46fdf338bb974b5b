/*
 * Builds a pipe-separated report from a list of tickets and writes it to one fixed file in the
 * app's private files directory. generateCsvReport starts from the localized header row, appends
 * one row per ticket, then overwrites the file with the result. Each text field falls back from
 * the catalog tag to the free-text "other" value and then to the localized none text, and is
 * quoted when needed.
 */
package com.seltalio.phototicket.tickets.data.components

import android.content.Context
import com.seltalio.phototicket.R
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.buildTicketImageUrls
import java.io.File
import java.io.FileOutputStream
import org.threeten.bp.format.DateTimeFormatter

class CsvGenerator(private val context: Context) {

    private val CSV_SEPARATOR = "|"
    private val END_OF_ROW = "\n"

    /**
     * Returns the written file, or null if building or writing throws. The file name never
     * changes, so each call replaces the previous report.
     */
    fun generateCsvReport(data: List<Ticket>): File? {
        return try {
            val document = context.filesDir.resolve("ecoticket_document.csv")
            saveDocument(document = addRows(addHeaders(), data), file = document)
            document
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The ten header columns must stay in the same order as the fields appended per ticket in
     * addRows.
     */
    private fun addHeaders(): String {
        return context.getString(R.string.buy_date_column) + CSV_SEPARATOR +
                context.getString(R.string.name_column) + CSV_SEPARATOR +
                context.getString(R.string.commerce_column) + CSV_SEPARATOR +
                context.getString(R.string.locality_column) + CSV_SEPARATOR +
                context.getString(R.string.ticket_type_column) + CSV_SEPARATOR +
                context.getString(R.string.note_type_column) + CSV_SEPARATOR +
                context.getString(R.string.sector_category).uppercase() + CSV_SEPARATOR +
                context.getString(R.string.ticket_expiration_column) + CSV_SEPARATOR +
                context.getString(R.string.ammount_column) + CSV_SEPARATOR +
                context.getString(R.string.images_names) + END_OF_ROW
    }

    /**
     * Appends each ticket's row to the header text; an empty list gives a file with only the
     * header.
     */
    private fun addRows(document: String, data: List<Ticket>): String {
        val none = context.getString(R.string.none)
        var csv = document
        data.forEach { ticket ->
            csv += ticket.purchaseDate?.toLocalDate()
                ?.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) ?: none
            csv += CSV_SEPARATOR +
                    (ticket.name ?: none).escaped() + CSV_SEPARATOR +
                    (ticket.commerce?.tag?.ifEmpty { null } ?: ticket.otherCommerce ?: none).escaped() + CSV_SEPARATOR +
                    (ticket.locality?.tag?.ifEmpty { null } ?: ticket.otherLocality ?: none).escaped() + CSV_SEPARATOR +
                    (ticket.type?.tag ?: ticket.otherType ?: none).escaped() + CSV_SEPARATOR +
                    (ticket.typeNote?.tag ?: ticket.otherTypeNote ?: none).escaped() + CSV_SEPARATOR +
                    (ticket.sector?.tag?.ifEmpty { null } ?: ticket.otherSector ?: none).escaped() + CSV_SEPARATOR +
                    (ticket.validity?.tag ?: none).escaped() + CSV_SEPARATOR +
                    ticket.amountWithModifierAndSymbol + CSV_SEPARATOR +
                    (ticket.images?.buildTicketImageUrls() ?: "") + END_OF_ROW
        }

        return csv
    }

    // A text holding the separator, a line end or a quote is quoted, its quotes doubled
    private fun String.escaped() = if (any { it in "$CSV_SEPARATOR\"\r\n" }) "\"${replace("\"", "\"\"")}\"" else this

    private fun saveDocument(document: String, file: File) {
        // Passing false truncates any earlier content; Kotlin's toByteArray encodes the text as
        // UTF-8.
        FileOutputStream(file, false).use { os -> os.write(document.toByteArray()) }
    }
}
