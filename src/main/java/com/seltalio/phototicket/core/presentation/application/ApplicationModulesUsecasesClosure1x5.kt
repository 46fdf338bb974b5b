/*
 * Wires a CloseSession use case, a UseCase<Unit, String>, to the AuthenticationDataSource bound
 * under the tag "repository", building a new instance on every invocation.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.usecases.CloseSession
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x5 : (NoArgBindingDI<Any>) -> UseCase<Unit, String> {
    override fun invoke(provider: NoArgBindingDI<Any>): CloseSession {
        // The tag here is "repository", not "local", so CloseSession goes through whatever binding
        // that tag names.
        val dataSource: AuthenticationDataSource = provider.instance(tag = "repository")
        return CloseSession(dataSource)
    }
}
