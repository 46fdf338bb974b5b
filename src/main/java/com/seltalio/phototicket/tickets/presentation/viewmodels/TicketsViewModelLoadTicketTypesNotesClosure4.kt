/*
 * Single-instance callback taking a Response holding a list of TicketTypeNote; its empty body
 * leaves it unused.
 */
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote

internal object TicketsViewModelLoadTicketTypesNotesClosure4: (Response<List<TicketTypeNote>>) -> Unit {
    override fun invoke(it: Response<List<TicketTypeNote>>) { }
}
