/*
 * Holds one promotional banner as parsed by Gson, with each property mapped from the JSON key
 * named in its annotation.
 */
package com.seltalio.phototicket.tickets.domain.model

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime

/**
 * Every property has a default, so a key missing from the JSON keeps its default value, while an
 * explicit JSON null stores null.
 */
data class Banner(
    @SerializedName("id") var id: String? = "",
    @SerializedName("titulo") var title: String? = "",
    @SerializedName("descripcion") var description: String? = "",
    @SerializedName("url") var bannerUrl: String? = "",
    @SerializedName("urlImg") var imageUrl: String? = "",
    @SerializedName("status") var status: Boolean? = false,
    @SerializedName("fechaInicio") var startDate: LocalDateTime? = null,
    @SerializedName("fechaFin") var endDate: LocalDateTime? = null,
)
