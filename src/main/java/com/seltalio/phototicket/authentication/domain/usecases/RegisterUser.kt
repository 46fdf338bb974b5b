/*
 * Registers a user by giving the whole User model, used directly as params, to the data source's
 * register, and the callback receives the resulting User Response.
 */
package com.seltalio.phototicket.authentication.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class RegisterUser(private val dataSource: AuthenticationDataSource) : UseCase<User, User>() {

    override fun run(
        params: User,
        onResult: (Response<User>) -> Unit
    ) {
        dataSource.register(params, onResult)
    }

}
