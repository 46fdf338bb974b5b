/*
 * Supplies Kodein with a LoadCountries use case over the LocationDataSource bound under the
 * "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.usecases.LoadCountries
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Each invocation builds a fresh LoadCountries; whether that instance is reused depends on how the
 * binding that calls this object is declared.
 */
internal object ApplicationModulesUsecasesClosure1x2 : (NoArgBindingDI<Any>) -> UseCase<Unit, List<Country>> {
    override fun invoke(provider: NoArgBindingDI<Any>): LoadCountries {
        val dataSource: LocationDataSource = provider.instance(tag = "repository")
        return LoadCountries(dataSource)
    }
}
