/*
 * Holds one country record whose JSON keys, mapped by Gson through SerializedName, differ from the
 * Kotlin property names.
 */
package com.seltalio.phototicket.authentication.domain.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime

/**
 * Every parameter has a default, so an unset id stays -1.
 */
data class Country(
    val id: Int? = -1,
    @SerializedName("pais")
    val country: String? = "",
    @SerializedName("etiqueta")
    val tag: String? = "",
    @SerializedName("fechaCreacion")
    val createdAt: LocalDateTime? = null,
    @SerializedName("fechaModificacion")
    val updatedAt: LocalDateTime? = null,
    @SerializedName("alias")
    val alias: String? = null
)
