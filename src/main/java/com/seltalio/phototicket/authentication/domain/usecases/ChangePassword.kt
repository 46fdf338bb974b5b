/*
 * Passes a user id and a new password from Params to the data source's changePassword, which
 * reports a User-typed Response through the given callback rather than a return value.
 */
package com.seltalio.phototicket.authentication.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class ChangePassword(private val dataSource: AuthenticationDataSource) : UseCase<ChangePassword.Params, User>() {

    override fun run(
        params: Params,
        onResult: (Response<User>) -> Unit
    ) {
        dataSource.changePassword(params.userId, params.password, onResult)
    }

    /**
     * Bundles both arguments, because run takes a single params value.
     */
    data class Params(
        val userId: String,
        val password: String
    )
}
