/*
 * Singleton no-op callback typed (Response<Ticket>) -> Unit; its empty invoke ignores any ticket
 * response handed to it.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Ticket

internal object TicketsDataSourceDefaultImplsClosure4 : (Response<Ticket>) -> Unit {
    override fun invoke(it: Response<Ticket>) {}
}
