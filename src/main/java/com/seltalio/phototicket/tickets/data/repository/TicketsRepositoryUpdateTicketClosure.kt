package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Ticket

/**
 * This class handles the callback of local updating.
 *
 * @property onResult the callback which will receive the updating's result.
 * @property repository the repository instance.
 */
internal class TicketsRepositoryUpdateTicketClosure(
    private val onResult: (Response<Ticket>) -> Unit,
    private val repository: TicketsRepository
): (Response<Ticket>) -> Unit {

    override fun invoke(it: Response<Ticket>) {
        // Propagates the result of the local updating to the callback
        onResult(it)
        // Updates the ticket on remote too
        if (it is Response.Success) {
            repository.updateTicketToRemote(it.data)
        }
    }
}
