/*
 * Supplies Kodein with a LoadTickets use case built over the TicketsDataSource bound under the
 * "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.usecases.LoadTickets
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x13 : (NoArgBindingDI<Any>) -> UseCase<LoadTickets.Params, List<Ticket>> {
    override fun invoke(provider: NoArgBindingDI<Any>): LoadTickets {
        // Kodein matches on type and tag together, so a TicketsDataSource bound only under another
        // tag is not picked up here.
        val dataSource: TicketsDataSource = provider.instance(tag = "repository")
        return LoadTickets(dataSource)
    }
}
