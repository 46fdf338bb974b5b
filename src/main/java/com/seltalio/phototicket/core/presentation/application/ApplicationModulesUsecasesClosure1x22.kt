/*
 * Supplies Kodein with a LoadSectors use case over the TicketsDataSource bound under the
 * "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.usecases.LoadSectors
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x22 : (NoArgBindingDI<Any>) -> UseCase<Unit, List<Sector>> {
    override fun invoke(provider: NoArgBindingDI<Any>): LoadSectors {
        // The variable's declared type is the type instance() resolves, together with the tag.
        val dataSource: TicketsDataSource = provider.instance(tag = "repository")
        return LoadSectors(dataSource)
    }
}
