package com.seltalio.phototicket.location.domain.model

/**
 * A model that holds some of the information of a locale.
 */
data class LocaleData(
    var country: String? = "",
    var postalCode: String? = "",
    var locality: String? = "",
    var province: String? = ""
)
