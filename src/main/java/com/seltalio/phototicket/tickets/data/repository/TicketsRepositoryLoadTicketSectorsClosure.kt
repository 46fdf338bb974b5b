package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Sector

/**
 * This class handles the callback of local sectors' loading.
 *
 * @property onResult the callback which will receive the loading's result.
 * @property repository the repository instance.
 */
internal class TicketsRepositoryLoadTicketSectorsClosure(
    private val onResult: (Response<List<Sector>>) -> Unit,
    private val repository: TicketsRepository
): (Response<List<Sector>>) -> Unit {

    /**
     * If the loading was successful, it propagates the result of the local sectors' loading to the callback.
     * Then, it loads the sectors from remote.
     * Otherwise, if there's an error, it loads the sectors from remote, propagating the result of that loading to
     * the callback.
     */
    override fun invoke(it: Response<List<Sector>>) {
        if (it is Response.Success) {
            onResult(it)
            repository.loadTicketSectorsFromRemote()
        } else if (it is Response.Error) {
            repository.loadTicketSectorsFromRemote(onResult)
        }
    }
}
