/*
 * Sends each authentication request to the remote service and reports the outcome through a
 * callback. Each method builds a call from client.authenticationService() and runs it with
 * execute(). It turns the HTTP status into either the first UserServerResponse of the body or an
 * Exception carrying a message. It then passes a Response.Success or Response.Error to onResult.
 * When the status is 2xx but the body is null, it hands the same arguments to the interface's
 * default implementation instead.
 */
package com.seltalio.phototicket.authentication.data.datasources

import com.seltalio.phototicket.authentication.data.remote.UserServerResponse
import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.core.domain.model.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Holds no state besides the injected client, and each method fetches a fresh service from it.
 * Every operation shares the same status mapping and three-way dispatch, so a change to error
 * handling has to be repeated in all six methods.
 */
class RemoteAuthenticationDataSource(private val client: HttpClient) : AuthenticationDataSource {
    /**
     * keepConnected is not sent to the server; it only reaches the default implementation in the
     * fallback branch.
     */
    override fun login(
        user: String,
        password: String,
        keepConnected: Boolean,
        onResult: (Response<User>) -> Unit
    ) {
        // The outer try catches exceptions thrown while obtaining the service or building the
        // call, and reports them unchanged as Response.Error.
        try {
            val wrappedCall = client.authenticationService().login(user, password)
            val wrappedResponse = try {
                // After execute(), only the status code decides the branch. Codes 100–199 and
                // 300–399 fall into the "Unknown error" case just like 5xx.
                val response = wrappedCall.execute()
                // For 2xx, first() on an empty list throws, and the inner catch turns that into an
                // error. A null body yields null. For 4xx, the error body must be a JSON array of
                // strings, for example ["Wrong password"] becomes Exception("Wrong password"). An
                // empty array or a missing error body gives Exception(""). A 503 gives
                // Exception("Unknown error 503").
                when (response.code()) {
                    in 200..299 -> response.body()?.first()
                    in 400..499 -> Exception(
                        Gson().fromJson<List<String>>(response.errorBody()?.charStream(), object : TypeToken<List<String>>() {}.type)?.firstOrNull() ?: ""
                    )
                    else -> Exception("Unknown error ${response.code()}")
                }
            } catch (e: Exception) {
                // Network and parsing failures are rebuilt as a plain Exception that keeps only
                // the message, so callers cannot tell them apart by type. A null message becomes
                // "Unknown error".
                e.message?.let { Exception(it) } ?: Exception("Unknown error")
            }

            // wrappedResponse is typed Any? because the when mixes body items and exceptions. The
            // is checks pick the branch, and null falls through to the final else.
            if (wrappedResponse is UserServerResponse) {
                onResult(Response.Success(wrappedResponse.user))
            } else if (wrappedResponse is Throwable){
                onResult(Response.Error(wrappedResponse))
            } else {
                // Reached only for a 2xx reply with a null body.
                super.login(user, password, keepConnected, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    /**
     * Same request and dispatch flow as login, but the fields come from a User object.
     */
    override fun register(user: User, onResult: (Response<User>) -> Unit) {
        try {
            // Null fields are sent as empty strings, and the country is sent as its id converted
            // to text, so the server receives "" rather than a missing parameter.
            val wrappedCall = client.authenticationService().doRegister(
                user.email ?: "",
                user.password ?: "",
                user.facebookId ?: "",
                user.googleId ?: "",
                user.name ?: "",
                user.country?.id?.toString() ?: "",
                user.postalCode ?: ""
            )
            // Same status mapping as login: the first body item on 2xx, the first server message
            // on 4xx, and "Unknown error <code>" otherwise.
            val wrappedResponse = try {
                val response = wrappedCall.execute()
                when (response.code()) {
                    in 200..299 -> response.body()?.first()
                    in 400..499 -> Exception(
                        Gson().fromJson<List<String>>(response.errorBody()?.charStream(), object : TypeToken<List<String>>() {}.type)?.firstOrNull() ?: ""
                    )
                    else -> Exception("Unknown error ${response.code()}")
                }
            } catch (e: Exception) {
                e.message?.let { Exception(it) } ?: Exception("Unknown error")
            }

            if (wrappedResponse is UserServerResponse) {
                onResult(Response.Success(wrappedResponse.user))
            } else if (wrappedResponse is Throwable){
                onResult(Response.Error(wrappedResponse))
            } else {
                // Falls back to the interface default only when a 2xx reply carries no body.
                super.register(user, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    /**
     * The reset request sends only the email, yet success still expects a UserServerResponse and
     * delivers its user.
     */
    override fun resetPassword(email: String, onResult: (Response<User>) -> Unit) {
        try {
            val wrappedCall = client.authenticationService().resetPassword(email)
            val wrappedResponse = try {
                val response = wrappedCall.execute()
                when (response.code()) {
                    in 200..299 -> response.body()?.first()
                    in 400..499 -> Exception(
                        Gson().fromJson<List<String>>(response.errorBody()?.charStream(), object : TypeToken<List<String>>() {}.type)?.firstOrNull() ?: ""
                    )
                    else -> Exception("Unknown error ${response.code()}")
                }
            } catch (e: Exception) {
                e.message?.let { Exception(it) } ?: Exception("Unknown error")
            }

            if (wrappedResponse is UserServerResponse) {
                onResult(Response.Success(wrappedResponse.user))
            } else if (wrappedResponse is Throwable){
                onResult(Response.Error(wrappedResponse))
            } else {
                super.resetPassword(email, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    /**
     * Sends userId and the new password as given. Success reports the user returned by the server.
     */
    override fun changePassword(userId: String, password: String, onResult: (Response<User>) -> Unit) {
        try {
            val wrappedCall = client.authenticationService().changePassword(userId, password)
            val wrappedResponse = try {
                val response = wrappedCall.execute()
                when (response.code()) {
                    in 200..299 -> response.body()?.first()
                    in 400..499 -> Exception(
                        Gson().fromJson<List<String>>(response.errorBody()?.charStream(), object : TypeToken<List<String>>() {}.type)?.firstOrNull() ?: ""
                    )
                    else -> Exception("Unknown error ${response.code()}")
                }
            } catch (e: Exception) {
                e.message?.let { Exception(it) } ?: Exception("Unknown error")
            }

            if (wrappedResponse is UserServerResponse) {
                onResult(Response.Success(wrappedResponse.user))
            } else if (wrappedResponse is Throwable){
                onResult(Response.Error(wrappedResponse))
            } else {
                super.changePassword(userId, password, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    /**
     * Same flow as changePassword, with pseudo sent in place of the password.
     */
    override fun changePseudo(userId: String, pseudo: String, onResult: (Response<User>) -> Unit) {
        try {
            val wrappedCall = client.authenticationService().changePseudo(userId, pseudo)
            val wrappedResponse = try {
                val response = wrappedCall.execute()
                when (response.code()) {
                    in 200..299 -> response.body()?.first()
                    in 400..499 -> Exception(
                        Gson().fromJson<List<String>>(response.errorBody()?.charStream(), object : TypeToken<List<String>>() {}.type)?.firstOrNull() ?: ""
                    )
                    else -> Exception("Unknown error ${response.code()}")
                }
            } catch (e: Exception) {
                e.message?.let { Exception(it) } ?: Exception("Unknown error")
            }

            if (wrappedResponse is UserServerResponse) {
                onResult(Response.Success(wrappedResponse.user))
            } else if (wrappedResponse is Throwable){
                onResult(Response.Error(wrappedResponse))
            } else {
                super.changePseudo(userId, pseudo, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    /**
     * Only token.value is sent. On success the callback receives the caller's own Token, not data
     * from the server.
     */
    override fun updateFirebaseToken(userId: String, token: Token, onResult: (Response<Token>) -> Unit) {
        try {
            val wrappedCall = client.authenticationService().updateFirebaseToken(userId, token.value)
            val wrappedResponse = try {
                val response = wrappedCall.execute()
                when (response.code()) {
                    in 200..299 -> response.body()?.first()
                    in 400..499 -> Exception(
                        Gson().fromJson<List<String>>(response.errorBody()?.charStream(), object : TypeToken<List<String>>() {}.type)?.firstOrNull() ?: ""
                    )
                    else -> Exception("Unknown error ${response.code()}")
                }
            } catch (e: Exception) {
                e.message?.let { Exception(it) } ?: Exception("Unknown error")
            }

            // The body must still parse to a UserServerResponse for the update to count as
            // successful, even though its user is discarded.
            if (wrappedResponse is UserServerResponse) {
                onResult(Response.Success(token))
            } else if (wrappedResponse is Throwable){
                onResult(Response.Error(wrappedResponse))
            } else {
                // A 2xx reply with a null body is passed on to the interface's default
                // updateFirebaseToken with the same token and callback.
                super.updateFirebaseToken(userId, token, onResult)
            }
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }
}
