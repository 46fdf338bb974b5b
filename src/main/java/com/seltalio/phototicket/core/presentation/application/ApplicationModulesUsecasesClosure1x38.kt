/*
 * Supplies Kodein with an UpdateRatingState use case over the SettingsDataSource bound under the
 * "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource
import com.seltalio.phototicket.settings.domain.model.RatingState
import com.seltalio.phototicket.settings.domain.usecases.UpdateRatingState
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x38 : (NoArgBindingDI<Any>) -> UseCase<RatingState, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): UpdateRatingState {
        // Kodein resolves by type and tag together, so this needs a SettingsDataSource bound under
        // exactly "local".
        val dataSource: SettingsDataSource = provider.instance(tag = "local")
        return UpdateRatingState(dataSource)
    }
}
