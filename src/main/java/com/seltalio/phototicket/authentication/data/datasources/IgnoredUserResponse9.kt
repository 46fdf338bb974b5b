/*
 * Defines a private singleton callback that accepts any user response and discards it.
 */
package com.seltalio.phototicket.authentication.data.datasources

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response

/**
 * It implements the function type, so it fits wherever a Response<User> callback is expected.
 */
private object IgnoredUserResponse9 : (Response<User>) -> Unit {
    override fun invoke(response: Response<User>) {
        // NOTHING
    }
}
