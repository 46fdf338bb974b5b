/*
 * Holds the ticket id, date, title and body that describe one notification.
 */
package com.seltalio.phototicket.alarms.domain.model

import org.threeten.bp.LocalDateTime

data class Message(
    var ticketId: String = "",
    var date: LocalDateTime? = null,
    var title: String = "",
    var message: String = ""
)
