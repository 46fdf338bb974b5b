/*
 * Forwards a user id and a new pseudo to the data source's changePseudo, handing over the caller's
 * callback unchanged, so the data source decides when it fires and with which User Response.
 */
package com.seltalio.phototicket.authentication.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class ChangePseudo(private val dataSource: AuthenticationDataSource) : UseCase<ChangePseudo.Params, User>() {

    override fun run(
        params: Params,
        onResult: (Response<User>) -> Unit
    ) {
        dataSource.changePseudo(params.userId, params.pseudo, onResult)
    }

    /**
     * Groups the two fields into the single params value that run accepts.
     */
    data class Params(
        val userId: String,
        val pseudo: String
    )
}
