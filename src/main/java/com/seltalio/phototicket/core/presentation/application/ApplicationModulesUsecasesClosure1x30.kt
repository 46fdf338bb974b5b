/*
 * Supplies Kodein with a SendReport use case over the TicketsDataSource bound under the "remote"
 * tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Report
import com.seltalio.phototicket.tickets.domain.usecases.SendReport
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x30 : (NoArgBindingDI<Any>) -> UseCase<Report, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): SendReport {
        // Among these closures, only this one asks for the "remote" TicketsDataSource; the others
        // use "repository" or "local".
        val dataSource: TicketsDataSource = provider.instance(tag = "remote")
        return SendReport(dataSource)
    }
}
