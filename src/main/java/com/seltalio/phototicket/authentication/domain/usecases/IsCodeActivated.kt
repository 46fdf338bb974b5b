/*
 * Overrides the form of run that returns a Response directly instead of taking a callback, so the
 * caller gets the data source's isCodeActivated result synchronously, with no params needed.
 */
package com.seltalio.phototicket.authentication.domain.usecases

import com.seltalio.phototicket.authentication.data.datasources.AuthenticationDataSource
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

class IsCodeActivated(private val dataSource: AuthenticationDataSource) : UseCase<Unit, Unit>() {

    override fun run(params: Unit): Response<Unit> {
        return dataSource.isCodeActivated()
    }
}
