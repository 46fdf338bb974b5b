/*
 * Supplies Kodein with a SyncTickets use case, from the synchro package, over the
 * TicketsDataSource bound under the "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.synchro.domain.usecases.SyncTickets
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Takes a User and returns Unit, following SyncTickets's UseCase parameters; each call builds a
 * new instance.
 */
internal object ApplicationModulesUsecasesClosure1x35 : (NoArgBindingDI<Any>) -> UseCase<User, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): SyncTickets {
        val dataSource: TicketsDataSource = provider.instance(tag = "repository")
        return SyncTickets(dataSource)
    }
}
