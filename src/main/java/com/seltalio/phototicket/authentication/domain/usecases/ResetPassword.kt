/*
 * Sends a single String param to the data source's resetPassword and forwards its User Response
 * through the callback; there is no Params wrapper, so that String carries the only input.
 */
package com.seltalio.phototicket.authentication.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class ResetPassword(private val dataSource: AuthenticationDataSource) : UseCase<String, User>() {

    override fun run(
        params: String,
        onResult: (Response<User>) -> Unit
    ) {
        dataSource.resetPassword(params, onResult)
    }
}
