package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Validity

/**
 * This class handles the callback of remote ticket validities' loading.
 */
internal object TicketsRepositoryLoadTicketValiditiesFromRemoteClosure: (Response<List<Validity>>) -> Unit {

    /**
     * Does nothing.
     */
    override fun invoke(it: Response<List<Validity>>) {
    }
}
