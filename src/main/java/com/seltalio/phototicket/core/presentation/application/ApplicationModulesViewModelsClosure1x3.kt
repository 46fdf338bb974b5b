/*
 * Supplies Kodein with a LocationViewModel, resolving its single constructor argument untagged
 * from the provider, with the type inferred from that parameter.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.location.presentation.viewmodels.LocationViewModel
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesViewModelsClosure1x3 : (NoArgBindingDI<Any>) -> LocationViewModel {
    override fun invoke(provider: NoArgBindingDI<Any>): LocationViewModel = LocationViewModel(provider.instance())
}
