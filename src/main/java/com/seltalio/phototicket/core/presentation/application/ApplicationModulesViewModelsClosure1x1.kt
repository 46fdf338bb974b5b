/*
 * Supplies Kodein with an AuthenticationViewModel whose one constructor argument is resolved from
 * the provider.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.presentation.viewmodels.AuthenticationViewModel
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesViewModelsClosure1x1 : (NoArgBindingDI<Any>) -> AuthenticationViewModel {
    /**
     * With no tag, instance() takes its type from the constructor parameter and uses the untagged
     * binding.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): AuthenticationViewModel = AuthenticationViewModel(provider.instance())
}
