/*
 * Produces a ChangePseudo use case from ChangePseudo.Params to User over the
 * AuthenticationDataSource tagged "repository", mirroring the ChangePassword factory except for
 * the use case class.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.usecases.ChangePseudo
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.authentication.domain.model.User
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x8 : (NoArgBindingDI<Any>) -> UseCase<ChangePseudo.Params, User> {
    override fun invoke(provider: NoArgBindingDI<Any>): ChangePseudo {
        // Each call asks the container again, so the data source's lifetime follows its own
        // binding, not this factory.
        val dataSource: AuthenticationDataSource = provider.instance(tag = "repository")
        return ChangePseudo(dataSource)
    }
}
