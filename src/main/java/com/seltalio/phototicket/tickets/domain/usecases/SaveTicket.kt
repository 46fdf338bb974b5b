/*
 * Saves a ticket by choosing the data source call from the ticket's sync action: a CREATE action
 * stores it along with the given user, while any other action updates it.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket

class SaveTicket(
  private val dataSource: TicketsDataSource
) : UseCase<SaveTicket.Params, Ticket>() {
  override fun run(params: Params, onResult: (Response<Ticket>) -> Unit) {
    when (params.ticket.syncAction) {
      SyncAction.CREATE -> {
        dataSource.saveTicket(params.user, params.ticket, onResult)
      }
      else -> {
        dataSource.updateTicket(params.ticket, onResult)
      }
    }
  }

  data class Params(val user: User, val ticket: Ticket)
}
