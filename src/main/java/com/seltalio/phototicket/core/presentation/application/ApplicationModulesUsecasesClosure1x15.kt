/*
 * Supplies Kodein with a FilterItemsBy use case over the TicketsDataSource bound under the "local"
 * tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.usecases.FilterItemsBy
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * FilterItemsBy takes a Map<String, String> as input; if its UseCase parameters change, this
 * function type must change with them.
 */
internal object ApplicationModulesUsecasesClosure1x15 : (NoArgBindingDI<Any>) -> UseCase<Map<String, String>, List<Ticket>> {
    override fun invoke(provider: NoArgBindingDI<Any>): FilterItemsBy {
        val dataSource: TicketsDataSource = provider.instance(tag = "local")
        return FilterItemsBy(dataSource)
    }
}
