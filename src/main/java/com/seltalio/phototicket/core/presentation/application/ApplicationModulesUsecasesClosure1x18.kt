/*
 * Supplies Kodein with a CreateTicket use case over the TicketsDataSource bound under the "local"
 * tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.usecases.CreateTicket
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x18 : (NoArgBindingDI<Any>) -> UseCase<Ticket, Ticket> {
    override fun invoke(provider: NoArgBindingDI<Any>): CreateTicket {
        // Kodein looks this up by type and tag together; a binding of the same type under another
        // tag does not satisfy it.
        val dataSource: TicketsDataSource = provider.instance(tag = "local")
        return CreateTicket(dataSource)
    }
}
