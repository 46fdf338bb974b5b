package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response

/**
 * This class handles the callback of local deletion.
 *
 * @property onResult the callback which will receive the deletion's result.
 * @property repository the repository instance.
 * @property ticketId the unique ID of the ticket.
 */
internal class TicketsRepositoryDeleteTicketClosure(
    private val onResult: (Response<Unit>) -> Unit,
    private val repository: TicketsRepository,
    private val ticketId: String
): (Response<Unit>) -> Unit {

    override fun invoke(it: Response<Unit>) {
        // Propagates the result of the local deletion to the callback
        onResult(it)
        // Deletes the ticket on remote too
        if (it is Response.Success) {
            repository.deleteTicketFromRemote(ticketId)
        }
    }
}
