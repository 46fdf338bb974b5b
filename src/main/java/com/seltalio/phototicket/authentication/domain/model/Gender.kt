/*
 * Holds one gender record; Gson maps its JSON keys onto the properties through SerializedName,
 * while id keeps its own name.
 */
package com.seltalio.phototicket.authentication.domain.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime

data class Gender(
    val id: Int? = -1,
    @SerializedName("genero")
    val gender: String? = "",
    @SerializedName("etiqueta")
    val tag: String? = "",
    @SerializedName("fechaCreacion")
    val createdAt: LocalDateTime? = null,
    @SerializedName("fechaModificacion")
    val updatedAt: LocalDateTime? = null
)
