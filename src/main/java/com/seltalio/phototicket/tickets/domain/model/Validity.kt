/*
 * Holds one validity option decoded by Gson, whose serialized names map the Spanish JSON keys onto
 * these properties.
 */
package com.seltalio.phototicket.tickets.domain.model

import com.google.gson.annotations.SerializedName

data class Validity(
    @SerializedName(value = "id")
    var id: String = "",

    @SerializedName(value = "validez")
    var validity: String? = "",

    @SerializedName(value = "etiqueta")
    var tag: String? = "",

    @SerializedName(value = "dias")
    var days: Int? = 1,

    @SerializedName(value = "orden")
    var order: Int? = 0
) {
    companion object {
        /**
         * One shared instance built from all defaults, so days is 1 and order is 0.
         */
        val EMPTY = Validity()
    }
}
