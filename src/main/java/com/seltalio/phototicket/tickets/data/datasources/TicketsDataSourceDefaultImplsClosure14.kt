/*
 * Singleton callback accepting a Response<List<TicketTypeNote>> that does nothing with it, so
 * passing it as a handler ignores the outcome entirely.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote

internal object TicketsDataSourceDefaultImplsClosure14 : (Response<List<TicketTypeNote>>) -> Unit {
    override fun invoke(it: Response<List<TicketTypeNote>>) {}
}
