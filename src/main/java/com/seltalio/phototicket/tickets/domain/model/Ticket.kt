/*
 * Models a ticket record read from and written to JSON by Gson, with each field bound to its JSON
 * key, and derives display and total values from it. The amount is scaled by the type note's
 * modifier. That scaled amount is then formatted for display and summed over a list of tickets.
 * The image list is recreated when it is null before an image is added. The notification check
 * combines the validity tag with the notification date.
 */
package com.seltalio.phototicket.tickets.domain.model

import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.data.remote.Converters
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import org.threeten.bp.LocalDateTime

data class Ticket(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("importe")
    var amount: Double? = 0.0,
    @SerializedName("nombreasignado")
    var name: String? = "",
    @SerializedName("otrolocalidad")
    var otherLocality: String? = "",
    @SerializedName("otrocomercio")
    var otherCommerce: String? = "",
    @SerializedName("otrosector")
    var otherSector: String? = "",
    @SerializedName("otrotipoticket")
    var otherTypeNote: String? = "",
    @SerializedName("otrotipogeneral")
    var otherType: String? = "",
    @SerializedName("observaciones")
    var observations: String? = "",
    @SerializedName("textoocr")
    var ocr: String? = "",
    @SerializedName("fechaCreacion")
    var createdAt: LocalDateTime? = null,
    @SerializedName("fechaModificacion")
    var updatedAt: LocalDateTime? = null,
    @SerializedName("tipogeneral")
    var type: TicketType? = TicketType(),
    @SerializedName("tipoticket")
    var typeNote: TicketTypeNote? = TicketTypeNote(),
    @SerializedName("sector")
    var sector: Sector? = Sector(),
    @SerializedName("comercio")
    var commerce: Commerce? = Commerce(),
    @SerializedName("validezticket")
    var validity: Validity? = Validity(),
    @SerializedName("localidad")
    var locality: Locality? = Locality(),
    @SerializedName("coordenadas")
    var coordinates: Coordinates? = Coordinates(),
    @SerializedName("fechaaviso")
    var notificationDate: LocalDateTime? = null,
    @SerializedName("fechacompra")
    var purchaseDate: LocalDateTime? = null,
    @SerializedName(
        "upload",
        alternate = ["imagen"]
    ) @JsonAdapter(Converters.ToTicketImage::class) var images: MutableList<TicketImage>? = ArrayList(),
    @SerializedName("isFromComercio")
    var isEcoticket: Boolean? = false,
    @SerializedName("isVerified")
    var verified: Boolean? = false,
    var syncAction: SyncAction = SyncAction.NONE
) {
    // A null amount yields 0.0 when a modifier exists and null otherwise. For example, amount 10.0
    // with modifier -1.0 gives -10.0.
    val amountWithModifier: Double? get() {
        // Negative amounts are returned without applying the modifier
        if (amount != null && amount!! < 0) return amount

        val amountModifier = typeNote?.amountModifier

        return if (amountModifier != null) amountModifier * (amount ?: 0.0) else amount
    }

    val amountWithModifierAndSymbol: String get() {
        // Separators are fixed to comma for decimals and dot for grouping whatever the locale, so
        // 1234.5 formats as 1.234,5. Only the currency symbol follows the default locale.
        val symbols = DecimalFormatSymbols(Locale.getDefault())
        symbols.decimalSeparator = ','
        symbols.groupingSeparator = '.'

        val df = DecimalFormat()
        df.decimalFormatSymbols = symbols

        // A null amount is shown as 0. If the locale has no currency, the symbol is empty and the
        // string ends with a space.
        return "${df.format(amountWithModifier ?: 0.0)} ${NumberFormat.getCurrencyInstance(Locale.getDefault()).currency?.symbol ?: ""}"
    }

    fun addImage(ticketImage: TicketImage) {
        // Gson or callers may leave images null, so it is recreated before adding.
        createImagesIfNull()
        images?.add(ticketImage)
    }

    private fun createImagesIfNull() {
        if (images == null)
            images = java.util.ArrayList()
    }

    fun shouldBeNotified(): Boolean {
        // True only when a validity tag exists, that tag is not "No Avisarme", and the
        // notification date is strictly after now. A null date gives false.
        return validity?.tag?.takeIf { it != "No Avisarme" } != null
                && notificationDate?.let { LocalDateTime.now().isBefore(it) } == true
    }

    val ticketTypeIcon: Int get() {
        // A null isEcoticket counts as false and gets the phototicket icon.
        return if (isEcoticket == true) R.drawable.ic_tickets else R.drawable.ic_phototicket
    }

    companion object {
        const val TEXT_KEY = "text"
        const val TYPE_KEY = "type"
        const val SECTOR_KEY = "sector"
        const val TYPE_NOTE_KEY = "typeNote"
        const val MIN_DATE_KEY = "minDate"
        const val MAX_DATE_KEY = "maxDate"
        const val MIN_AMOUNT_KEY = "minAmount"
        const val MAX_AMOUNT_KEY = "maxAmount"
    }
}

/**
 * Keeps the text after the last slash of each non-empty image path, so "a/b/c.jpg" becomes
 * "c.jpg", and joins these with commas. An empty list gives "".
 */
fun List<TicketImage>.buildTicketImageUrls(): String {
    return this.filter { !it.image.isNullOrEmpty() }.map { occurrence ->
        occurrence.image?.substringAfterLast("/")
    }.joinToString(",")
}

fun List<Ticket>.calculateTotalAmount(): Double {
    var sum = 0.0
    // Tickets whose modified amount is null are skipped rather than counted as zero. An empty list
    // returns 0.0.
    for (element in this) sum += element.amountWithModifier ?: continue
    return sum
}
