/*
 * Returns the maximum ticket price from the data source as a Double response, synchronously and
 * with no input beyond the ignored Unit parameter.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource

class LoadTicketMaximumPrice(
  private val dataSource: TicketsDataSource
) : UseCase<Unit, Double>(){
  override fun run(params: Unit): Response<Double> {
    return dataSource.loadTicketMaximumPrice()
  }
}
