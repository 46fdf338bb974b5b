package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Validity

/**
 * This class handles the callback of local ticket validities' loading.
 *
 * @property onResult the callback which will receive the loading's result.
 * @property repository the repository instance.
 */
internal class TicketsRepositoryLoadTicketValiditiesClosure(
    private val onResult: (Response<List<Validity>>) -> Unit,
    private val repository: TicketsRepository
): (Response<List<Validity>>) -> Unit {

    /**
     * If the loading was successful, it propagates the result of the local ticket validities' loading to the callback.
     * Then, it loads the ticket validities from remote.
     * Otherwise, if there's an error, it loads the ticket validities from remote, propagating the result of that
     * loading to the callback.
     */
    override fun invoke(it: Response<List<Validity>>) {
        if (it is Response.Success) {
            onResult(it)
            repository.loadTicketValiditiesFromRemote()
        } else if (it is Response.Error) {
            repository.loadTicketValiditiesFromRemote(onResult)
        }
    }
}
