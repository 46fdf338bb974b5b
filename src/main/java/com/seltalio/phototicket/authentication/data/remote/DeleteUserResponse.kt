/*
 * Gson reads the JSON key SUCCESS into the integer code.
 */
package com.seltalio.phototicket.authentication.data.remote

import com.google.gson.annotations.SerializedName

data class DeleteUserResponse(
    @SerializedName("SUCCESS") val code: Int
)
