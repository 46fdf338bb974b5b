package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote

/**
 * This class handles the callback of remote ticket types notes' loading.
 */
internal object TicketsRepositoryLoadTicketTypesNotesFromRemoteClosure: (Response<List<TicketTypeNote>>) -> Unit {

    /**
     * Does nothing.
     */
    override fun invoke(it: Response<List<TicketTypeNote>>) {
    }
}
