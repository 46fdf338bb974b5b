/*
 * Registers the authentication bindings on a Kodein DI builder: two tagged data sources and a
 * repository that combines them. The repository resolves its parts by the "local" and "remote"
 * tags, so those strings must match the tags bound here.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.data.datasources.LocalAuthenticationDataSource
import com.seltalio.phototicket.authentication.data.datasources.RemoteAuthenticationDataSource
import com.seltalio.phototicket.authentication.data.repository.AuthenticationRepository
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * Being a function of DI.Builder, it can be passed wherever a builder block is expected.
 */
internal object ApplicationModulesAuthenticationClosure : (DI.Builder) -> Unit {

    override fun invoke(builder: DI.Builder) {
        with(builder) {

            // A provider builds a new instance on every retrieval; context and database must be
            // bound in the same container.
            bind<AuthenticationDataSource>(tag = "local") with provider {
                LocalAuthenticationDataSource(
                    context = instance(),
                    database = instance()
                )
            }

            bind<AuthenticationDataSource>(tag = "remote") with provider {
                RemoteAuthenticationDataSource(
                    client = instance()
                )
            }

            // A singleton is built once, on first retrieval, so the local and remote sources it
            // receives are kept for its whole lifetime.
            bind<AuthenticationDataSource>(tag = "repository") with singleton {
                AuthenticationRepository(
                    localAuthenticationDataSource = instance("local"),
                    remoteAuthenticationDataSource = instance("remote")
                )
            }

        }
    }

}
