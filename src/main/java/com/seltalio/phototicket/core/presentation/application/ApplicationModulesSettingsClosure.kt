/*
 * Registers settings storage in a Kodein container: a LocalSettingsDataSource bound under the
 * "local" tag and built from the container's Context.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.settings.data.datasources.LocalSettingsDataSource
import com.seltalio.phototicket.settings.data.datasources.SettingsDataSource
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider

internal object ApplicationModulesSettingsClosure : (DI.Builder) -> Unit {
    override fun invoke(builder: DI.Builder) {
        with(builder) {
            // A provider binding, so each lookup creates a new instance.
            bind<SettingsDataSource>("local") with provider {
                LocalSettingsDataSource(
                    context = instance()
                )
            }
        }
    }
}
