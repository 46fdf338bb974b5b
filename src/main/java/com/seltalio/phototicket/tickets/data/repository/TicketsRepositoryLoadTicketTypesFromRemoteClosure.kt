package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.TicketType

/**
 * This class handles the callback of remote ticket types' loading.
 */
internal object TicketsRepositoryLoadTicketTypesFromRemoteClosure: (Response<List<TicketType>>) -> Unit {

    /**
     * Does nothing.
     */
    override fun invoke(it: Response<List<TicketType>>) {
    }
}
