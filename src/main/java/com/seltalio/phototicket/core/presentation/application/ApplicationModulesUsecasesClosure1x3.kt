/*
 * Supplies Kodein with a RegisterUser use case over the AuthenticationDataSource bound under the
 * "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.domain.usecases.RegisterUser
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x3 : (NoArgBindingDI<Any>) -> UseCase<User, User> {
    override fun invoke(provider: NoArgBindingDI<Any>): RegisterUser {
        // The "repository" tag selects a different AuthenticationDataSource binding from the
        // "local" one that the code-check closures use.
        val dataSource: AuthenticationDataSource = provider.instance(tag = "repository")
        return RegisterUser(dataSource)
    }
}
