/*
 * Builds Android ViewModels from a Kodein container. Each request looks up a ViewModel binding
 * tagged with the requested class's simple name, and falls back to reflective construction when no
 * binding exists.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.seltalio.phototicket.core.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.DI
import org.kodein.di.DirectDI
import org.kodein.di.direct
import org.kodein.type.TypeReference
import org.kodein.type.TypeToken
import org.kodein.type.typeToken

class ViewModelFactory(val di: DI) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val directDI: DirectDI = di.direct
        val tag = modelClass.simpleName
        // The lookup type is ViewModel itself, not T, so bindings must be registered as ViewModel
        // under that tag.
        val typeToken = typeToken(object : TypeReference<ViewModel>() {}.superType) as TypeToken<ViewModel>
        val viewModel = directDI.InstanceOrNull(typeToken, tag)
        // Without a binding, newInstance needs a public no-argument constructor.
        return (viewModel ?: modelClass.newInstance()) as T
    }
}
