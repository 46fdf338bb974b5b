/*
 * Supplies Kodein with a LoadUser use case over the AuthenticationDataSource bound under the
 * "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.domain.usecases.LoadUser
import com.seltalio.phototicket.core.domain.model.UseCase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x4 : (NoArgBindingDI<Any>) -> UseCase<Unit, User> {
    override fun invoke(provider: NoArgBindingDI<Any>): LoadUser {
        // Uses the same type-and-tag binding as the RegisterUser and SyncFirebaseToken closures;
        // each call builds a new LoadUser.
        val dataSource: AuthenticationDataSource = provider.instance(tag = "repository")
        return LoadUser(dataSource)
    }
}
