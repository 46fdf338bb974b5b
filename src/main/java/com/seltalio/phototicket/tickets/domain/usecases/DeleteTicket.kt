/*
 * Deletes a ticket by handing the string parameter to the data source's delete call; completion
 * comes back as a Unit response through the caller's callback.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource

class DeleteTicket(
  private val dataSource: TicketsDataSource
) : UseCase<String, Unit>() {
  override fun run(
    params: String,
    onResult: (Response<Unit>) -> Unit
  ) {
    dataSource.deleteTicket(params, onResult)
  }
}
