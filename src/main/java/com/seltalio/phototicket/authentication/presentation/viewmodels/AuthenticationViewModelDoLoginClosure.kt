/*
 * A callback for Response<User> that discards the value it gets and does nothing else.
 */
package com.seltalio.phototicket.authentication.presentation.viewmodels

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response

internal object AuthenticationViewModelDoLoginClosure : (Response<User>) -> Unit {
    override fun invoke(it: Response<User>) = Unit
}
