/*
 * Maps a commerce record from its JSON keys, including a nested Banner parsed with the same
 * mapping.
 */
package com.seltalio.phototicket.tickets.domain.model

import com.google.gson.annotations.SerializedName

/**
 * A missing banner key yields an empty Banner rather than null.
 */
data class Commerce(
    @SerializedName("id") var id: String? = "",
    @SerializedName("commerce") var commerce: String? = "",
    @SerializedName("etiqueta") var tag: String? = "",
    @SerializedName("banner") var banner: Banner? = Banner(),
)
