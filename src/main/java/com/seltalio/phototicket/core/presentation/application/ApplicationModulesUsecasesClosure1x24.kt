/*
 * Supplies Kodein with a LoadTicketTypesNotes use case over the TicketsDataSource bound under the
 * "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.usecases.LoadTicketTypesNotes
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Unit in and List<TicketTypeNote> out must follow LoadTicketTypesNotes's UseCase parameters for
 * the narrower override to compile.
 */
internal object ApplicationModulesUsecasesClosure1x24 : (NoArgBindingDI<Any>) -> UseCase<Unit, List<TicketTypeNote>> {
    override fun invoke(provider: NoArgBindingDI<Any>): LoadTicketTypesNotes {
        val dataSource: TicketsDataSource = provider.instance(tag = "repository")
        return LoadTicketTypesNotes(dataSource)
    }
}
