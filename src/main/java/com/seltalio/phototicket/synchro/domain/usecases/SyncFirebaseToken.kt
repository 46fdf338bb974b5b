/*
 * Fetches a synchronized authentication token by passing the caller's callback straight to the
 * authentication data source, with no input needed.
 */
package com.seltalio.phototicket.synchro.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class SyncFirebaseToken(private val dataSource: AuthenticationDataSource) : UseCase<Unit, Token>() {

    override fun run(params: Unit, onResult: (Response<Token>) -> Unit) {
        // The data source's response reaches onResult unchanged.
        dataSource.synchToken(onResult)
    }

}
