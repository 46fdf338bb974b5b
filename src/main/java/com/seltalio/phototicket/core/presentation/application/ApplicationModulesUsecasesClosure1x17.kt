/*
 * Supplies Kodein with a LoadTicketMaximumPrice use case over the TicketsDataSource bound under
 * the "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.usecases.LoadTicketMaximumPrice
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Unit input and Double output mirror LoadTicketMaximumPrice's UseCase parameters; the compiler
 * rejects the override if they drift.
 */
internal object ApplicationModulesUsecasesClosure1x17 : (NoArgBindingDI<Any>) -> UseCase<Unit, Double> {
    override fun invoke(provider: NoArgBindingDI<Any>): LoadTicketMaximumPrice {
        val dataSource: TicketsDataSource = provider.instance(tag = "local")
        return LoadTicketMaximumPrice(dataSource)
    }
}
