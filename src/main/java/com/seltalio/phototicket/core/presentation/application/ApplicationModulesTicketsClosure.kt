/*
 * Kodein module function binding three tagged TicketsDataSource implementations; the "repository"
 * one is built from the "local" and "remote" ones.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.tickets.data.datasources.RemoteTicketsDataSource
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.data.repository.TicketsRepository
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

// Registers the local and remote ticket data sources and the repository combining them.
object ApplicationModulesTicketsClosure : (DI.Builder) -> Unit {
    override operator fun invoke(builder: DI.Builder) {
        with(builder) {
            // Provider bindings build a fresh source on every lookup.
            bind<TicketsDataSource>("local") with provider(ApplicationModulesTicketsClosure1x1)
            bind<TicketsDataSource>("remote") with provider {
                // Both untagged lookups resolve by constructor parameter type.
                RemoteTicketsDataSource(instance(), instance())
            }
            // Created once and shared; its tags must match those above exactly.
            bind<TicketsDataSource>("repository") with singleton {
                TicketsRepository(instance("local"), instance("remote"))
            }
        }
    }
}
