/*
 * Supplies Kodein with a LoadTicketTypes use case over the TicketsDataSource bound under the
 * "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.usecases.LoadTicketTypes
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x23 : (NoArgBindingDI<Any>) -> UseCase<Unit, List<TicketType>> {
    /**
     * Each call constructs a new LoadTicketTypes around whichever data source the provider returns
     * for that type and tag.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): LoadTicketTypes {
        val dataSource: TicketsDataSource = provider.instance(tag = "repository")
        return LoadTicketTypes(dataSource)
    }
}
