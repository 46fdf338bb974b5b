package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Ticket

/**
 * This class handles the callback of remote ticket details' loading.
 */
internal object TicketsRepositoryLoadTicketDetailFromRemoteClosure: (Response<Ticket>) -> Unit {

    /**
     * Does nothing.
     */
    override fun invoke(it: Response<Ticket>) {
    }
}
