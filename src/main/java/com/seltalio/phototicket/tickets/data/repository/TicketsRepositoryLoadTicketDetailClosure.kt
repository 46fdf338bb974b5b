package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Ticket

/**
 * This class handles the callback of local ticket details' loading.
 *
 * @property onResult the callback which will receive the loading's result.
 * @property repository the repository instance.
 * @property ticketId the unique ID of the ticket.
 */
internal class TicketsRepositoryLoadTicketDetailClosure(
    private val onResult: (Response<Ticket>) -> Unit,
    private val repository: TicketsRepository,
    private val ticketId: String
): (Response<Ticket>) -> Unit {

    /**
     * If the loading was successful, it propagates the result of the local ticket details' loading to the callback.
     * Otherwise, if there's an error, it loads the ticket details from remote.
     */
    override fun invoke(it: Response<Ticket>) {
        if (it is Response.Success) {
            onResult(it)
        } else if (it is Response.Error) {
            repository.loadTicketDetailFromRemote(ticketId, onResult)
        }
    }
}
