package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote

/**
 * This class handles the callback of local ticket types notes' loading.
 *
 * @property onResult the callback which will receive the loading's result.
 * @property repository the repository instance.
 */
internal class TicketsRepositoryLoadTicketTypesNotesClosure(
    private val onResult: (Response<List<TicketTypeNote>>) -> Unit,
    private val repository: TicketsRepository
): (Response<List<TicketTypeNote>>) -> Unit {

    /**
     * If the loading was successful, it propagates the result of the local ticket types notes' loading to the
     * callback.
     * Then, it loads the ticket types notes from remote.
     * Otherwise, if there's an error, it loads the ticket types notes from remote, propagating the result of that
     * loading to the callback.
     */
    override fun invoke(it: Response<List<TicketTypeNote>>) {
        if (it is Response.Success) {
            onResult(it)
            repository.loadTicketTypesNotesFromRemote()
        } else if (it is Response.Error) {
            repository.loadTicketTypesNotesFromRemote(onResult)
        }
    }
}
