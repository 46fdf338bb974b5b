/*
 * Syncs a given user's tickets by forwarding that user and the caller's callback directly to the
 * tickets data source.
 */
package com.seltalio.phototicket.synchro.domain.usecases

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource

class SyncTickets(private val dataSource: TicketsDataSource) : UseCase<User, Unit>() {

    override fun run(params: User, onResult: (Response<Unit>) -> Unit) {
        dataSource.syncTickets(params, onResult)
    }

}
