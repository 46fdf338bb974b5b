/*
 * Produces a ChangePassword use case that maps ChangePassword.Params to a User, backed by the
 * AuthenticationDataSource tagged "repository" in the container.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.usecases.ChangePassword
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.authentication.domain.model.User
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x7 : (NoArgBindingDI<Any>) -> UseCase<ChangePassword.Params, User> {
    /**
     * The concrete return type still satisfies the declared UseCase<ChangePassword.Params, User>,
     * so the override is valid for the function type.
     */
    override fun invoke(provider: NoArgBindingDI<Any>): ChangePassword {
        val dataSource: AuthenticationDataSource = provider.instance(tag = "repository")
        return ChangePassword(dataSource)
    }
}
