/*
 * Gathers the inputs for sending one report: the user, the receiver, the ticket images, string
 * criteria and named files.
 */
package com.seltalio.phototicket.tickets.domain.model

import com.seltalio.phototicket.authentication.domain.model.User
import java.io.File

data class Report(
    var user: User = User(),
    var receiver: String = "",
    var images: List<TicketImage> = emptyList(),
    var criteria: Map<String, String> = mutableMapOf(),
    var files: Map<String, File> = mutableMapOf(),
)
