/*
 * Loads the list of ticket validities from the data source; the Unit parameter is ignored, and the
 * result arrives through the given callback instead of a return value.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Validity

class LoadTicketValidities(
  private val dataSource: TicketsDataSource
) : UseCase<Unit, List<Validity>>() {
  override fun run(params: Unit, onResult: (Response<List<Validity>>) -> Unit) {
    dataSource.loadTicketValidities(onResult)
  }
}
