/*
 * Supplies Kodein with a GenerateReport use case over the TicketsDataSource bound under the
 * "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.usecases.GenerateReport
import java.io.File
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * The output is a Map<String, File>, and the input GenerateReport.Params is nested in the use case
 * class itself.
 */
internal object ApplicationModulesUsecasesClosure1x29 : (NoArgBindingDI<Any>) -> UseCase<GenerateReport.Params, Map<String, File>> {
    override fun invoke(provider: NoArgBindingDI<Any>): GenerateReport {
        val dataSource: TicketsDataSource = provider.instance(tag = "local")
        return GenerateReport(dataSource)
    }
}
