/*
 * Registers the presentation-layer bindings in a Kodein DI builder. These are five ViewModel
 * providers, told apart by string tag, and one shared ViewModelProvider.Factory that is given the
 * container itself.
 */
package com.seltalio.phototicket.core.presentation.application

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.seltalio.phototicket.core.presentation.viewmodels.ViewModelFactory
import com.seltalio.phototicket.settings.presentation.viewmodels.SettingsViewModel
import com.seltalio.phototicket.synchro.presentation.viewmodels.SynchronizationViewModel

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import org.kodein.di.singleton
import org.kodein.type.TypeToken
import org.kodein.type.typeToken

internal object ApplicationModulesViewModelsClosure : (DI.Builder) -> Unit {
    override fun invoke(builder: DI.Builder) {
        with(builder) {
            // Each binding is keyed by the ViewModel type plus its tag, so tags must stay unique;
            // provider builds a new instance on every lookup.
            bind<ViewModel>(
                tag = "AuthenticationViewModel"
            ) with provider(ApplicationModulesViewModelsClosure1x1)
            bind<ViewModel>(tag = "TicketsViewModel") with provider(ApplicationModulesViewModelsClosure1x2)
            bind<ViewModel>(tag = "LocationViewModel") with provider(ApplicationModulesViewModelsClosure1x3)
            bind<ViewModel>(tag = "SettingsViewModel") with provider {
                // The Application is looked up through an explicit type reference
                @Suppress("UNCHECKED_CAST")
                val applicationToken = typeToken(
                    ApplicationModulesViewModelsInvokeInlinedInstanceDefaultClosure1x4x1().superType
                ) as TypeToken<Application>
                SettingsViewModel(
                    directDI.Instance(applicationToken, null)
                )
            }
            // The superType of ApplicationTypeReference is the Application type it captures, and
            // the unchecked cast only restores that static type. Instance with a null tag resolves
            // the untagged Application binding each time a view model is built.
            bind<ViewModel>(tag = "SynchronizationViewModel") with provider {
                @Suppress("UNCHECKED_CAST")
                val applicationToken = typeToken(ApplicationTypeReference().superType) as TypeToken<Application>
                SynchronizationViewModel(
                    directDI.Instance(applicationToken, null)
                )
            }

            // Built once on first request and then reused. It is untagged, so it is resolved by
            // type alone.
            bind<ViewModelProvider.Factory>() with singleton {
                ViewModelFactory(di)
            }
        }
    }
}
