/*
 * Loads a single ticket by passing the string parameter to the data source, which delivers a
 * Ticket response through the caller's callback rather than returning it.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket

class LoadTicketDetail(
  private val dataSource: TicketsDataSource
) : UseCase<String, Ticket>() {
  override fun run(params: String, onResult: (Response<Ticket>) -> Unit) {
    dataSource.loadTicketDetail(params, onResult)
  }
}
