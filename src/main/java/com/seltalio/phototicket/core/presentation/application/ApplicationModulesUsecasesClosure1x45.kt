/*
 * Constructs a CheckUnvalidatedEcoTickets use case from the TicketsDataSource tagged "local" and
 * exposes it to the container as a UseCase<Unit, Unit>.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.usecases.CheckUnvalidatedEcoTickets
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x45 : (NoArgBindingDI<Any>) -> UseCase<Unit, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): CheckUnvalidatedEcoTickets {
        // The "local" tag selects one TicketsDataSource binding, so an untagged or differently
        // tagged binding does not satisfy this lookup.
        val dataSource: TicketsDataSource = provider.instance(tag = "local")
        return CheckUnvalidatedEcoTickets(dataSource)
    }
}
