/*
 * Unpacks email, password and keepConnected from Params and hands them to the data source's login
 * together with the caller's callback, so the resulting User Response goes straight back.
 */
package com.seltalio.phototicket.authentication.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class Login(private val dataSource: AuthenticationDataSource) : UseCase<Login.Params, User>() {

    override fun run(
        params: Params,
        onResult: (Response<User>) -> Unit
    ) {
        // Named arguments let onResult and keepConnected be given in any order relative to login's
        // declared parameters.
        dataSource.login(params.email, params.password, onResult = onResult, keepConnected = params.keepConnected)
    }

    data class Params(
        val email: String,
        val password: String,
        val keepConnected: Boolean
    )
}
