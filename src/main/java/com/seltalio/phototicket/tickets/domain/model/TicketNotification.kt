/*
 * Pairs an id with a date string that defaults to the current local time in ISO-8601 form.
 */
package com.seltalio.phototicket.tickets.domain.model

import org.threeten.bp.LocalDateTime

data class TicketNotification(
    var id: String = "",
    var date: String = LocalDateTime.now().toString()
)
