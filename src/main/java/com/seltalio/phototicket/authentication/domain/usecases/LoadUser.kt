/*
 * Loads the user with no input by forwarding the callback to the data source's loadUser, so the
 * User Response it delivers reaches the caller untouched.
 */
package com.seltalio.phototicket.authentication.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class LoadUser(private val dataSource: AuthenticationDataSource) : UseCase<Unit, User>() {

    override fun run(
        params: Unit,
        onResult: (Response<User>) -> Unit
    ) {
        dataSource.loadUser(onResult = onResult)
    }
}
