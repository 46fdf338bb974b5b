/*
 * Use case that passes a Report straight to the tickets data source, handing over the caller's
 * callback so the data source's Response reaches it unchanged.
 */
package com.seltalio.phototicket.tickets.domain.usecases

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Report

class SendReport(
    private val dataSource: TicketsDataSource
): UseCase<Report, Unit>() {
    override fun run(params: Report, onResult: (Response<Unit>) -> Unit) {
        dataSource.sendReport(params, onResult)
    }
}
