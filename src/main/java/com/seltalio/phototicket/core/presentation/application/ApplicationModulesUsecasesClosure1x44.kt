/*
 * Creates an IsFirstLaunch use case, typed as taking and returning Unit, over the
 * SettingsDataSource that the container binds to the tag "local".
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource
import com.seltalio.phototicket.settings.domain.usecases.IsFirstLaunch
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x44 : (NoArgBindingDI<Any>) -> UseCase<Unit, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): IsFirstLaunch {
        // This is the same tagged source that the two initial-screen factories read.
        val dataSource: SettingsDataSource = provider.instance(tag = "local")
        return IsFirstLaunch(dataSource)
    }
}
