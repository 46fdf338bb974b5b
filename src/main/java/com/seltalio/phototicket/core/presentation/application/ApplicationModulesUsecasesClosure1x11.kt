/*
 * Kodein binding factory creating a SearchEstablishments use case from the "remote"
 * LocationDataSource; callers see it as a UseCase taking SearchEstablishments.Params and returning
 * a list of string pairs.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.usecases.SearchEstablishments
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object ApplicationModulesUsecasesClosure1x11: (NoArgBindingDI<Any>) -> UseCase<SearchEstablishments.Params, List<Pair<String, String>>> {
    override operator fun invoke(binding: NoArgBindingDI<Any>): SearchEstablishments {
        val source: LocationDataSource = binding.instance("remote")
        return SearchEstablishments(source)
    }
}
