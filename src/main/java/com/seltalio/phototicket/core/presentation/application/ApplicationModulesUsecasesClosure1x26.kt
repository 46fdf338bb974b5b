/*
 * Supplies Kodein with an IsCodeActivated use case over the AuthenticationDataSource bound under
 * the "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.usecases.IsCodeActivated
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Both UseCase parameters are Unit here and must stay in step with IsCodeActivated's own
 * declaration.
 */
internal object ApplicationModulesUsecasesClosure1x26 : (NoArgBindingDI<Any>) -> UseCase<Unit, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): IsCodeActivated {
        val dataSource: AuthenticationDataSource = provider.instance(tag = "local")
        return IsCodeActivated(dataSource)
    }
}
