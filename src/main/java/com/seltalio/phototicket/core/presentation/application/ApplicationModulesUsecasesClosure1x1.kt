/*
 * Kodein binding factory that builds a Login use case from the AuthenticationDataSource bound
 * under the tag "repository".
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.usecases.Login
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.authentication.domain.model.User
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object ApplicationModulesUsecasesClosure1x1: (NoArgBindingDI<Any>) -> UseCase<Login.Params, User>  {
    /**
     * Return type narrows UseCase<Login.Params, User> to Login, which Kotlin allows for overriding
     * functions.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): Login {
        val source: AuthenticationDataSource = binding.instance("repository")
        return Login(source)
    }

}
