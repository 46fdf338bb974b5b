/*
 * Supplies Kodein with a LoadUnverifiedEcoTickets use case whose TicketsDataSource is the one
 * bound under the "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.usecases.LoadUnverifiedEcoTickets
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x14 : (NoArgBindingDI<Any>) -> UseCase<LoadUnverifiedEcoTickets.Params, List<Ticket>> {
    /**
     * The override narrows the return type to the concrete class, which compiles only while it
     * remains a UseCase of these parameters; each call builds a new instance.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): LoadUnverifiedEcoTickets {
        val dataSource: TicketsDataSource = provider.instance(tag = "repository")
        return LoadUnverifiedEcoTickets(dataSource)
    }
}
