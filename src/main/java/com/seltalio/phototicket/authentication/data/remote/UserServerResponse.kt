/*
 * Gson model for one list element: a nullable id and the User read from key usuario.
 */
package com.seltalio.phototicket.authentication.data.remote

import com.seltalio.phototicket.authentication.domain.model.User
import com.google.gson.annotations.SerializedName

data class UserServerResponse(
    val id: Int?,
    @SerializedName("usuario") val user: User
)
