/*
 * Supplies Kodein with an UpdateBiometricAccess use case over the SettingsDataSource bound under
 * the "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource
import com.seltalio.phototicket.settings.domain.usecases.UpdateBiometricAccess
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * The input is a plain Boolean and the output Unit, following UpdateBiometricAccess's UseCase
 * parameters.
 */
internal object ApplicationModulesUsecasesClosure1x39 : (NoArgBindingDI<Any>) -> UseCase<Boolean, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): UpdateBiometricAccess {
        val dataSource: SettingsDataSource = provider.instance(tag = "local")
        return UpdateBiometricAccess(dataSource)
    }
}
