/*
 * Creates a ticket by passing the given ticket and the caller's callback straight to the data
 * source, which reports the outcome as a Ticket response through that callback.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket

class CreateTicket(
  private val dataSource: TicketsDataSource
) : UseCase<Ticket, Ticket>() {
  override fun run(
    params: Ticket,
    onResult: (Response<Ticket>) -> Unit
  ) {
    dataSource.createTicket(params, onResult)
  }
}
