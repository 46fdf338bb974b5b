package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Ticket

/**
 * This class handles the callback of local saving.
 *
 * @property onResult the callback which will receive the saving's result.
 * @property repository the repository instance.
 * @property user the user instance.
 */
internal class TicketsRepositorySaveTicketClosure(
    private val onResult: (Response<Ticket>) -> Unit,
    private val repository: TicketsRepository,
    private val user: User
): (Response<Ticket>) -> Unit {

    override fun invoke(it: Response<Ticket>) {
        // Propagates the result of the local saving to the callback
        onResult(it)
        // Saves the ticket on remote too
        if (it is Response.Success) {
            repository.saveTicketToRemote(user, it.data)
        }
    }
}
