/*
 * Single-instance callback taking a Response holding a list of TicketType; its empty body leaves
 * it unused.
 */
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.TicketType

internal object TicketsViewModelLoadTicketTypesClosure4: (Response<List<TicketType>>) -> Unit {
    override fun invoke(it: Response<List<TicketType>>) { }
}
