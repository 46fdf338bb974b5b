package com.seltalio.phototicket.tickets.domain.model

import com.seltalio.phototicket.core.data.remote.HttpClient
import com.google.gson.annotations.SerializedName

data class TicketImage(
    @SerializedName(value = "id")
    var id: String? = "",

    @SerializedName(value = "imagen")
    var image: String? = "",

    var syncAction: SyncAction = SyncAction.NONE
) {
    // Relative paths are resolved against the server base; anything else is used as is
    fun buildUrl(): String {
        return if (image?.startsWith("/") == true) {
            HttpClient.resolve("https://api.receipts.example/").removeSuffix("/") + image
        } else {
            image.orEmpty()
        }
    }

    companion object {
        val EMPTY = TicketImage()
    }
}
