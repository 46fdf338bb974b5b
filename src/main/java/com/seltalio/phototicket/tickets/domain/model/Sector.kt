/*
 * Maps a sector record from its JSON keys, and id is the only property that cannot be null.
 */
package com.seltalio.phototicket.tickets.domain.model

import com.google.gson.annotations.SerializedName

data class Sector(
    @SerializedName("id") var id: String = "",
    @SerializedName("sector") var sector: String? = "",
    @SerializedName("etiqueta") var tag: String? = "",
    @SerializedName("orden") var order: Int? = 0,
    @SerializedName("icono") var icon: String? = ""
) {
    companion object {
        /**
         * Shared instance with every default value, which equals any Sector built with no
         * arguments.
         */
        val EMPTY = Sector()
    }
}
