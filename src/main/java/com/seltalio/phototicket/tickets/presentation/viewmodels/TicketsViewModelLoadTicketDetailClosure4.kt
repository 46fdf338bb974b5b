/*
 * Stateless callback for a Response<Ticket>; invoking it has no effect, so the response is
 * dropped.
 */
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Ticket

internal object TicketsViewModelLoadTicketDetailClosure4: (Response<Ticket>) -> Unit {
    override fun invoke(it: Response<Ticket>) { }
}
