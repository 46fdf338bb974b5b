/*
 * Supplies Kodein with a TicketsViewModel, resolving its single constructor argument from the
 * provider by type alone.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.tickets.presentation.viewmodels.TicketsViewModel
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesViewModelsClosure1x2 : (NoArgBindingDI<Any>) -> TicketsViewModel {
    /**
     * No tag is passed, so the untagged binding of the parameter's type is used.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): TicketsViewModel = TicketsViewModel(provider.instance())
}
