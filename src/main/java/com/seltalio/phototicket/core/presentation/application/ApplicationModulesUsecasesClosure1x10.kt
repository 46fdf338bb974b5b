/*
 * Kodein binding factory creating a SearchLocalities use case, typed as UseCase<String,
 * List<String>>, over the LocationDataSource tagged "remote".
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.usecases.SearchLocalities
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object ApplicationModulesUsecasesClosure1x10: (NoArgBindingDI<Any>) -> UseCase<String, List<String>>  {
    override operator fun invoke(binding: NoArgBindingDI<Any>): SearchLocalities {
        // Must match the LocationDataSource binding tag exactly, or lookup fails.
        val source: LocationDataSource = binding.instance("remote")
        return SearchLocalities(source)
    }
}
