/*
 * Filters tickets synchronously: the map of criteria goes to the data source, and its response
 * holding a ticket list is returned directly, with no callback involved.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket

class FilterItemsBy(
  private val dataSource: TicketsDataSource
) : UseCase<Map<String, String>, List<Ticket>>() {
  override fun run(params: Map<String, String>): Response<List<Ticket>> {
    return dataSource.filterTicketsBy(params)
  }
}
