/*
 * Stateless function object of type (Response<List<TicketType>>) -> Unit whose invoke has an empty
 * body, discarding every response passed in.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.TicketType

internal object TicketsDataSourceDefaultImplsClosure13 : (Response<List<TicketType>>) -> Unit {
    override fun invoke(it: Response<List<TicketType>>) {}
}
