/*
 * Builds a PDF by handing the string parameter to the data source's PDF creation call, whose File
 * response reaches the caller through the given callback, not a return value.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import java.io.File

class CreateTicketPdf(
  private val dataSource: TicketsDataSource
) : UseCase<String, File>() {
  override fun run(
    params: String,
    onResult: (Response<File>) -> Unit
  ) {
    dataSource.createPdf(params, onResult)
  }
}
