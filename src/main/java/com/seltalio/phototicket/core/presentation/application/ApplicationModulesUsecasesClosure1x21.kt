/*
 * Supplies Kodein with a DeleteTicket use case over the TicketsDataSource bound under the "local"
 * tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.usecases.DeleteTicket
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * The String input and Unit output must track DeleteTicket's own UseCase parameters, or the
 * override stops compiling.
 */
internal object ApplicationModulesUsecasesClosure1x21 : (NoArgBindingDI<Any>) -> UseCase<String, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): DeleteTicket {
        val dataSource: TicketsDataSource = provider.instance(tag = "local")
        return DeleteTicket(dataSource)
    }
}
