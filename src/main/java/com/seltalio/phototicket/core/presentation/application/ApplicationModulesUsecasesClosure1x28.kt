/*
 * Supplies Kodein with a CreateTicketPdf use case over the TicketsDataSource bound under the
 * "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.usecases.CreateTicketPdf
import java.io.File
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Takes a String and yields a java.io.File, matching CreateTicketPdf's UseCase parameters, on
 * which the override's return type depends.
 */
internal object ApplicationModulesUsecasesClosure1x28 : (NoArgBindingDI<Any>) -> UseCase<String, File> {
    override fun invoke(provider: NoArgBindingDI<Any>): CreateTicketPdf {
        val dataSource: TicketsDataSource = provider.instance(tag = "local")
        return CreateTicketPdf(dataSource)
    }
}
