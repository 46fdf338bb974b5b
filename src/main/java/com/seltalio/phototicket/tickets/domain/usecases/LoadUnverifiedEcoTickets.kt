/*
 * Loads unverified eco tickets by bundling a user id and a refresh flag in Params and forwarding
 * both, with the caller's callback, to the data source.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket

class LoadUnverifiedEcoTickets(
  private val dataSource: TicketsDataSource
) : UseCase<LoadUnverifiedEcoTickets.Params, List<Ticket>>() {
  override fun run(params: Params, onResult: (Response<List<Ticket>>) -> Unit) {
    // The data source takes the refresh flag before the user id, the reverse of the Params field
    // order, so the arguments must stay in this order.
    dataSource.loadUnverifiedEcoTickets(params.shouldRefresh, params.userId, onResult)
  }

  data class Params(val userId: String, val shouldRefresh: Boolean)
}
