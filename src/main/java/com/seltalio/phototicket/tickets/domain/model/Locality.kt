/*
 * Maps a locality record from its JSON keys, and days defaults to 1 when that key is absent.
 */
package com.seltalio.phototicket.tickets.domain.model

import com.google.gson.annotations.SerializedName

data class Locality(
    @SerializedName("id") var id: String? = "",
    @SerializedName("localidad") var locality: String? = "",
    @SerializedName("etiqueta") var tag: String? = "",
    @SerializedName("dias") var days: Int? = 1,
)
