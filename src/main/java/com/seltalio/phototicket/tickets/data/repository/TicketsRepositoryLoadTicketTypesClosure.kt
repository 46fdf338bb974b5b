package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.TicketType

/**
 * This class handles the callback of local ticket types' loading.
 *
 * @property onResult the callback which will receive the loading's result.
 * @property repository the repository instance.
 */
internal class TicketsRepositoryLoadTicketTypesClosure(
    private val onResult: (Response<List<TicketType>>) -> Unit,
    private val repository: TicketsRepository
): (Response<List<TicketType>>) -> Unit {

    /**
     * If the loading was successful, it propagates the result of the local ticket types' loading to the callback.
     * Then, it loads the ticket types from remote.
     * Otherwise, if there's an error, it loads the ticket types from remote, propagating the result of that loading
     * to the callback.
     */
    override fun invoke(it: Response<List<TicketType>>) {
        if (it is Response.Success) {
            onResult(it)
            repository.loadTicketTypesFromRemote()
        } else if (it is Response.Error) {
            repository.loadTicketTypesFromRemote(onResult)
        }
    }
}
