package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.location.data.datasource.LocationDataSource
import com.seltalio.phototicket.location.domain.usecases.LoadLocaleData
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x9 : (NoArgBindingDI<Any>) -> LoadLocaleData {
    override fun invoke(provider: NoArgBindingDI<Any>): LoadLocaleData {
        val locationDataSource: LocationDataSource = provider.instance(tag = "remote")
        return LoadLocaleData(locationDataSource)
    }
}
