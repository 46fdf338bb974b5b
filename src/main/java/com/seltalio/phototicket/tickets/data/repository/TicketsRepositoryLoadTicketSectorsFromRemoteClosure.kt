package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Sector

/**
 * This class handles the callback of remote sectors' loading.
 */
internal object TicketsRepositoryLoadTicketSectorsFromRemoteClosure: (Response<List<Sector>>) -> Unit {

    /**
     * Does nothing.
     */
    override fun invoke(it: Response<List<Sector>>) {
    }
}
