/*
 * Produces report files by handing a ticket list and a criteria map to the data source, with the
 * caller's callback, which receives a map of string keys to files.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket
import java.io.File

class GenerateReport(
  private val dataSource: TicketsDataSource
) : UseCase<GenerateReport.Params, Map<String, File>>() {
  override fun run(params: Params, onResult: (Response<Map<String, File>>) -> Unit) {
    dataSource.generateReportFiles(params.tickets, params.criteria, onResult)
  }

  /**
   * Bundles both inputs because the use case takes a single parameter value.
   */
  data class Params(val tickets: List<Ticket>, val criteria: Map<String, String>)
}
