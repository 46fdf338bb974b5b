/*
 * Builds a LoadLocaleData use case that turns Coordinates into LocaleData, backed by the
 * LocationDataSource bound under the tag "remote" rather than a local or repository source.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.usecases.LoadLocaleData
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.location.domain.model.LocaleData
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x9 : (NoArgBindingDI<Any>) -> UseCase<Coordinates, LocaleData> {
    override fun invoke(provider: NoArgBindingDI<Any>): LoadLocaleData {
        // The lookup is by type plus tag, so a LocationDataSource bound without the "remote" tag
        // cannot satisfy it and Kodein raises a not-found error.
        val locationDataSource: LocationDataSource = provider.instance(tag = "remote")
        return LoadLocaleData(locationDataSource)
    }
}
