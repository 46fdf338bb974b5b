/*
 * Builds a SetCurrentInitialScreen use case, which takes an Int and returns Unit, from the
 * SettingsDataSource registered under the tag "local"; each call constructs a new one.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource
import com.seltalio.phototicket.settings.domain.usecases.SetCurrentInitialScreen
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x43 : (NoArgBindingDI<Any>) -> UseCase<Int, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): SetCurrentInitialScreen {
        // Kodein throws at this lookup if no SettingsDataSource carries that tag.
        val dataSource: SettingsDataSource = provider.instance(tag = "local")
        return SetCurrentInitialScreen(dataSource)
    }
}
