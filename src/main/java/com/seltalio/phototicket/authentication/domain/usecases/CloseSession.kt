/*
 * Takes no input (Unit params) and asks the data source to close the session, passing the callback
 * by name so the String Response comes straight from the data source.
 */
package com.seltalio.phototicket.authentication.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class CloseSession(private val dataSource: AuthenticationDataSource) : UseCase<Unit, String>() {

    override fun run(params: Unit, onResult: (Response<String>) -> Unit) {
        dataSource.closeSession(onResult = onResult)
    }

}
