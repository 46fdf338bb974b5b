/*
 * Supplies Kodein with a LoadTicketValidities use case over the TicketsDataSource bound under the
 * "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Validity
import com.seltalio.phototicket.tickets.domain.usecases.LoadTicketValidities
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x25 : (NoArgBindingDI<Any>) -> UseCase<Unit, List<Validity>> {
    override fun invoke(provider: NoArgBindingDI<Any>): LoadTicketValidities {
        // Kodein resolves by type and tag together; with nothing bound to this pair, the lookup
        // fails when invoke runs.
        val dataSource: TicketsDataSource = provider.instance(tag = "repository")
        return LoadTicketValidities(dataSource)
    }
}
