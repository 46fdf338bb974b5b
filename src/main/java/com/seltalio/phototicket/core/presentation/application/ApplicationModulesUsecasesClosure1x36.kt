/*
 * Supplies Kodein with a SyncFirebaseToken use case over the AuthenticationDataSource bound under
 * the "repository" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.synchro.domain.usecases.SyncFirebaseToken
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Unit in and Token out follow SyncFirebaseToken's UseCase parameters; Token comes from the
 * authentication domain model, although the use case sits in the synchro package.
 */
internal object ApplicationModulesUsecasesClosure1x36 : (NoArgBindingDI<Any>) -> UseCase<Unit, Token> {
    override fun invoke(provider: NoArgBindingDI<Any>): SyncFirebaseToken {
        val dataSource: AuthenticationDataSource = provider.instance(tag = "repository")
        return SyncFirebaseToken(dataSource)
    }
}
