/*
 * Loads the list of ticket types from the data source; the Unit parameter is ignored, and the
 * result arrives through the given callback instead of a return value.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.TicketType

class LoadTicketTypes(
  private val dataSource: TicketsDataSource
) : UseCase<Unit, List<TicketType>>() {
  override fun run(params: Unit, onResult: (Response<List<TicketType>>) -> Unit) {
    dataSource.loadTicketTypes(onResult)
  }
}
