/*
 * Passes a String code to the data source's validateCode and returns its Unit Response
 * synchronously, as IsCodeActivated does, instead of reporting through a callback.
 */
package com.seltalio.phototicket.authentication.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class ValidateCode(private val dataSource: AuthenticationDataSource) : UseCase<String, Unit>() {

    override fun run(params: String): Response<Unit> {
        return dataSource.validateCode(params)
    }
}
