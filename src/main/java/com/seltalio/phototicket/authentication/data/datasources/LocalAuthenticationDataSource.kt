/*
 * Keeps the signed-in user, the activation code and the Firebase token on the device as strings in
 * one private SharedPreferences file, reached through three string properties. Edits such as a new
 * pseudo, a password change or a user update first read the stored user through loadUser, change
 * it, then write it back through saveUser, so saveUser's activation check decides each of those
 * results. Login, registration and other remote work, plus any case with nothing usable stored, go
 * to the AuthenticationDataSource defaults through super. Closing a session wipes the preferences
 * and the app database together.
 */
package com.seltalio.phototicket.authentication.data.datasources

import android.content.Context
import android.content.SharedPreferences

import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.data.remote.Converters
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import org.threeten.bp.LocalDateTime

class LocalAuthenticationDataSource(
    private val context: Context,
    private val database: AppDatabase
) : AuthenticationDataSource {

    /**
     * All three keys below share this file, so clearing it in clearData also drops the activation
     * code.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(
        "com.seltalio.phototicket.authentication", Context.MODE_PRIVATE
    )

    /**
     * Each getter reads an empty string when the key is absent; setters use apply, which writes to
     * disk asynchronously.
     */
    private var userJson: String
        get() = preferences.getString("user", "") ?: ""
        set(value) = preferences.edit().putString("user", value).apply()

    private var activatedCode: String
        get() = preferences.getString("code", "") ?: ""
        set(code) = preferences.edit().putString("code", code).apply()

    private var tokenJson: String
        get() = preferences.getString("token", "") ?: ""
        set(value) = preferences.edit().putString("token", value).apply()

    /**
     * These four operations are not handled locally and pass straight to the interface defaults.
     */
    override fun login(
        user: String,
        password: String,
        keepConnected: Boolean,
        onResult: (Response<User>) -> Unit
    ) = super.login(user, password, keepConnected, onResult)

    override fun register(user: User, onResult: (Response<User>) -> Unit) =
        super.register(user, onResult)

    override fun resetPassword(email: String, onResult: (Response<User>) -> Unit) =
        super.resetPassword(email, onResult)

    override fun synchToken(onResult: (Response<Token>) -> Unit) =
        super.synchToken(onResult)

    override fun saveUser(user: User, onResult: (Response<User>) -> Unit) {
        try {
            // loadUser registers the same LocalDateTime adapter to read this JSON back.
            val json = GsonBuilder()
                .registerTypeAdapter(LocalDateTime::class.java, Converters.ToLocalDateTime())
                .create().toJson(user)
            userJson = json
            // The user is stored even when inactive: a user with active = null or false is saved,
            // yet the callback gets an email-validation Error.
            val response: Response<User> = if (user.active == true) Response.Success(user)
            else Response.Error(Exception("ERROR_EMAIL_VALIDATION_REQUIRED"))
            onResult(response)
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    /**
     * Reads then rewrites the stored user; a load result that is neither Success nor Error is
     * dropped without calling onResult.
     */
    override fun updateUser(user: User, onResult: (Response<User>) -> Unit) =
        loadUser { response ->
            when (response) {
                is Response.Success -> {
                    // The incoming keepConnected is overwritten with the stored value, so updates
                    // never change it; other fields come from the argument.
                    user.keepConnected = response.data.keepConnected
                    saveUser(user, onResult)
                }
                is Response.Error -> onResult(response)
                else -> Unit
            }
        }

    override fun loadUser(onResult: (Response<User>) -> Unit) {
        try {
            val gson =
                GsonBuilder().registerTypeAdapter(LocalDateTime::class.java, Converters.ToLocalDateTime())
                    .create()
            val response = gson.fromJson(userJson, User::class.java)
            // A null parse, as when no user was stored, defers to the interface default instead of
            // reporting success.
            if (response == null) super.loadUser(onResult)
            else onResult(Response.Success(response))
        } catch (e: Exception) {
            onResult(Response.Error(e))
        }
    }

    override fun changePassword(
        userId: String,
        password: String,
        onResult: (Response<User>) -> Unit
    ) = loadUser { response ->
        when (response) {
            is Response.Success -> {
                // The password is kept by the backend only, never in the stored user
                response.data.password = null
                // Going through saveUser means an inactive stored user yields an Error even though
                // the change is written.
                saveUser(response.data, onResult)
            }
            is Response.Error -> onResult(response)
            else -> Unit
        }
    }

    override fun changePseudo(userId: String, pseudo: String, onResult: (Response<User>) -> Unit) =
        loadUser { response ->
            when (response) {
                is Response.Success -> {
                    response.data.name = pseudo
                    saveUser(response.data, onResult)
                }
                is Response.Error -> onResult(response)
                else -> Unit
            }
        }

    /**
     * Either constant counts as activated; anything else, including the unset default, gives an
     * Error built with no arguments.
     */
    override fun isCodeActivated(): Response<Unit> =
        if (activatedCode == ACTIVATION_CODE || activatedCode == ACTIVATION_CODE_ALT)
            Response.Success(Unit) else Response.Error()

    override fun validateCode(code: String): Response<Unit> {
        // A wrong code also erases an earlier valid one: saving a valid code, then a wrong one,
        // leaves isCodeActivated returning Error.
        activatedCode = if (code == ACTIVATION_CODE || code == ACTIVATION_CODE_ALT) code else ""
        return isCodeActivated()
    }

    override fun closeSession(userId: String, onResult: (Response<String>) -> Unit) =
        loadUser { response ->
            when (response) {
                is Response.Error -> super.closeSession(userId, onResult)
                is Response.Success -> {
                    // The id cleared and reported is the stored user's id, or empty when null, not
                    // the userId argument.
                    clearData(userId = response.data.id ?: "", onResult = onResult)
                }
                else -> Unit
            }
        }

    private fun clearData(userId: String, onResult: (Response<String>) -> Unit) {
        try {
            // Wipes user, token and activation code together, then every table of the app
            // database.
            preferences.edit().clear().apply()
            database.clearAllTables()
            // Once token deletion succeeds, FirebaseMessaging is asked for a token again; success
            // is reported below without waiting for either step.
            FirebaseMessaging.getInstance().deleteToken()
                .addOnSuccessListener { FirebaseMessaging.getInstance().token }
            onResult(Response.Success(userId))
        } catch (e: Exception) {
            // Any exception above falls back to the interface default rather than reporting
            // success; steps already done are not undone.
            super.closeSession(userId, onResult)
        }
    }

    override fun updateFirebaseToken(
        userId: String,
        token: Token,
        onResult: (Response<Token>) -> Unit
    ) {
        // Stored with a plain Gson, without the date adapter used for users, and success is
        // reported at once.
        tokenJson = Gson().toJson(token)
        onResult(Response.Success(token))
    }

    override fun loadFirebaseToken(onResult: (Response<Token>) -> Unit) =
        loadToken()?.let { onResult(Response.Success(it)) } ?: super.loadFirebaseToken(onResult)

    /**
     * Parse failures become null, so a corrupt or missing token sends callers down the interface
     * default path.
     */
    private fun loadToken(): Token? {
        return try {
            Gson().fromJson(tokenJson, Token::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only a stored token with a pending sync action counts; one marked SyncAction.NONE, or none
     * at all, defers to the interface default.
     */
    override fun loadUnsyncToken(): Response<Token> = loadToken()?.run {
        if (syncAction != SyncAction.NONE) Response.Success(this) else null
    } ?: super.loadUnsyncToken()

    companion object {
        private const val ACTIVATION_CODE = "<ACTIVATION_CODE>"
        private const val ACTIVATION_CODE_ALT = "<ACTIVATION_CODE_ALT>"
    }
}
