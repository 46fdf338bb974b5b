/*
 * Defines the authentication operations as an interface whose methods all report failure by
 * default, so an implementation overrides only what it supports and anything it leaves out fails
 * in a known way. Most methods pass their Response to onResult, while isCodeActivated,
 * validateCode and loadUnsyncToken return it directly. Each default failure uses one of the
 * companion constants as its exception message, so callers can match the message to tell failures
 * apart.
 */
package com.seltalio.phototicket.authentication.data.datasources

import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response

interface AuthenticationDataSource {

    /**
     * login and loadUser fail with ERROR_LOADING_USER and the other user methods with
     * ERROR_UPDATING_USER. Both code methods use ERROR_VALIDATING_CODE, closeSession uses
     * ERROR_CLOSING_SESSION and the four token methods use ERROR_UPDATING_TOKEN.
     */
    companion object {
        const val ERROR_LOADING_USER = "ERROR_LOADING_USER"
        const val ERROR_UPDATING_USER = "ERROR_UPDATING_USER"
        const val ERROR_CLOSING_SESSION = "ERROR_CLOSING_SESSION"
        const val ERROR_UPDATING_TOKEN = "ERROR_UPDATING_TOKEN"
        const val ERROR_VALIDATING_CODE = "ERROR_VALIDATING_CODE"
    }

    /**
     * The default calls onResult before it returns, on the caller's thread, so a caller must not
     * expect the callback to come later.
     */
    fun login(user: String, password: String, keepConnected: Boolean, onResult: (Response<User>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_LOADING_USER)))

    fun register(user: User, onResult: (Response<User>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_UPDATING_USER)))

    fun resetPassword(email: String, onResult: (Response<User>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_UPDATING_USER)))

    fun loadUser(onResult: (Response<User>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_LOADING_USER)))

    fun saveUser(user: User, onResult: (Response<User>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_UPDATING_USER)))

    fun updateUser(user: User, onResult: (Response<User>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_UPDATING_USER)))

    fun changePassword(userId: String, password: String, onResult: (Response<User>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_UPDATING_USER)))

    fun changePseudo(userId: String, pseudo: String, onResult: (Response<User>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_UPDATING_USER)))

    fun isCodeActivated(): Response<Unit> = Response.Error(Exception(ERROR_VALIDATING_CODE))

    fun validateCode(code: String): Response<Unit> = Response.Error(Exception(ERROR_VALIDATING_CODE))

    fun closeSession(userId: String = "", onResult: (Response<String>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_CLOSING_SESSION)))

    /**
     * onResult defaults to an empty lambda here and in synchToken, so a caller may skip the
     * outcome.
     */
    fun updateFirebaseToken(userId: String = "", token: Token, onResult: (Response<Token>) -> Unit = {}) =
        onResult(Response.Error(Exception(ERROR_UPDATING_TOKEN)))

    fun synchToken(onResult: (Response<Token>) -> Unit = {}) =
        onResult(Response.Error(Exception(ERROR_UPDATING_TOKEN)))

    fun loadFirebaseToken(onResult: (Response<Token>) -> Unit) =
        onResult(Response.Error(Exception(ERROR_UPDATING_TOKEN)))

    fun loadUnsyncToken(): Response<Token> = Response.Error(Exception(ERROR_UPDATING_TOKEN))
}
