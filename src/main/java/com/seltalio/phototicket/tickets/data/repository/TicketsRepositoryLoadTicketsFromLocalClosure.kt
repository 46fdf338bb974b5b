package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Ticket

/**
 * This class handles the callback of local tickets' loading.
 *
 * @property onResult the callback which will receive the loading's result.
 * @property repository the repository instance.
 * @property userId the user's ID.
 */
internal class TicketsRepositoryLoadTicketsFromLocalClosure(
    private val onResult: (Response<List<Ticket>>) -> Unit,
    private val repository: TicketsRepository,
    private val userId: String
): (Response<List<Ticket>>) -> Unit {

    /**
     * If the loading was successful, it propagates the result of the local tickets' loading to the callback.
     * Otherwise, if there's an error, it loads the tickets from remote, propagating the result of that loading to
     * the callback.
     */
    override fun invoke(it: Response<List<Ticket>>) {
        if (it is Response.Success) {
            onResult(it)
        } else if (it is Response.Error) {
            repository.loadTicketsFromRemote(userId, onResult)
        }
    }
}
