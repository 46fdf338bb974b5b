/*
 * Builds a LoadCurrentInitialScreen use case for the DI container from the SettingsDataSource
 * bound under the tag "local", creating a new instance on each call.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource
import com.seltalio.phototicket.settings.domain.usecases.LoadCurrentInitialScreen
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x42 : (NoArgBindingDI<Any>) -> UseCase<Unit, Int> {
    /**
     * Kotlin accepts this narrower return type only because LoadCurrentInitialScreen is a
     * UseCase<Unit, Int>.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): LoadCurrentInitialScreen {
        val dataSource: SettingsDataSource = provider.instance(tag = "local")
        return LoadCurrentInitialScreen(dataSource)
    }
}
