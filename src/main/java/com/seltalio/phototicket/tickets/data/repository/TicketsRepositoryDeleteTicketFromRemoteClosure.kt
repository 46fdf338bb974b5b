package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response

/**
 * This class handles the callback of deletion on remote.
 */
internal object TicketsRepositoryDeleteTicketFromRemoteClosure: (Response<Unit>) -> Unit {

    /**
     * Does nothing.
     */
    override fun invoke(it: Response<Unit>) {
    }
}
