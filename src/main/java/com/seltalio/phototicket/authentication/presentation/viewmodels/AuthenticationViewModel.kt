/*
 * Exposes the authentication and account actions the screens need by forwarding each call to a use
 * case that Kodein injects from the application's container. Most methods pass the caller's
 * callback straight through. changePassword and changePseudo first load the stored user, then
 * chain further use cases off its fields. isCodeActivated, validateCode and saveUserImage use the
 * synchronous execute overload. deleteAccount skips the use cases and calls the HTTP client
 * directly on its own thread.
 */
package com.seltalio.phototicket.authentication.presentation.viewmodels

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.seltalio.phototicket.authentication.data.remote.DeleteUserResponse
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.domain.usecases.ChangePassword
import com.seltalio.phototicket.authentication.domain.usecases.ChangePseudo
import com.seltalio.phototicket.authentication.domain.usecases.Login
import com.seltalio.phototicket.core.data.remote.HttpClient
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.domain.usecases.SaveUserImage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.di
import org.kodein.di.instance
import retrofit2.Call

class AuthenticationViewModel(application: Application) : AndroidViewModel(application), DIAware {
    /**
     * The container comes from the application context, and each use case below is resolved lazily
     * on first access. The tags pick between bindings that share the same UseCase generic type.
     */
    override val di: DI by di()

    private val login: UseCase<Login.Params, User> by instance(tag = "login")
    private val registerUser: UseCase<User, User> by instance(tag = "registerUser")
    private val resetPassword: UseCase<String, User> by instance(tag = "resetPassword")
    private val changePassword: UseCase<ChangePassword.Params, User> by instance(tag = "changePassword")
    private val changePseudo: UseCase<ChangePseudo.Params, User> by instance(tag = "changePseudo")
    private val loadUser: UseCase<Unit, User> by instance(tag = "loadUser")
    private val isCodeActivatedUseCase: UseCase<Unit, Unit> by instance(tag = "isCodeActivated")
    private val validateCode: UseCase<String, Unit> by instance(tag = "validateCode")
    private val closeSession: UseCase<Unit, String> by instance(tag = "closeSession")
    private val saveUserImage: UseCase<SaveUserImage.Params, File> by instance(tag = "saveUserImage")

    fun doLogin(
        email: String, password: String, keepConnected: Boolean,
        onResult: (Response<User>) -> Unit = { }
    ) {
        login.execute(Login.Params(email, password, keepConnected), onResult)
    }

    fun doRegister(
        user: User,
        onResult: (Response<User>) -> Unit = { }
    ) {
        registerUser.execute(user, onResult)
    }

    fun resetPassword(email: String, onResult: (Response<User>) -> Unit = { }) {
        resetPassword.execute(email, onResult)
    }

    // The current password is checked by signing in with it before the new one is sent
    fun changePassword(currentPassword: String, password: String, onResult: (Response<User>) -> Unit = { }) {
        // The chain is loadUser, then login with the stored email and the given current password,
        // then changePassword with the stored id. The new password is sent only if both earlier
        // steps succeed; otherwise that step's error reaches onResult unchanged. A null email or
        // id is sent as an empty string.
        loadUser { response ->
            when (response) {
                is Response.Success -> login.execute(Login.Params(response.data.email ?: "", currentPassword, response.data.keepConnected)) { verified ->
                    when (verified) {
                        is Response.Success -> changePassword.execute(ChangePassword.Params(response.data.id ?: "", password), onResult)
                        is Response.Error -> onResult(verified)
                    }
                }
                is Response.Error -> onResult(response)
            }
        }
    }

    fun changePseudo(pseudo: String, onResult: (Response<User>) -> Unit = { }) {
        // The id comes from the stored user, and a null id becomes an empty string. A load error
        // goes to onResult and stops the chain.
        loadUser { response ->
            when (response) {
                is Response.Success -> changePseudo.execute(ChangePseudo.Params(response.data.id ?: "", pseudo), onResult)
                is Response.Error -> onResult(response)
            }
        }
    }

    fun loadUser(onResult: (Response<User>) -> Unit = { }) {
        loadUser.execute(Unit, onResult)
    }

    fun isCodeActivated(): Boolean {
        // Any result other than Success, whatever its error, collapses to false, so callers cannot
        // tell the failure reasons apart.
        return isCodeActivatedUseCase.execute(Unit) is Response.Success
    }

    fun validateCode(code: String): Boolean {
        return validateCode.execute(code) is Response.Success
    }

    fun closeSession(onResult: (Response<String>) -> Unit = { }) {
        closeSession.execute(Unit, onResult)
    }

    fun saveUserImage(uri: Uri, user: User, onResult: (Response<File>) -> Unit) {
        // Runs on the caller's thread, and onResult is invoked before this method returns.
        onResult(saveUserImage.execute(SaveUserImage.Params(uri, user)))
    }

    fun deleteAccount(userId: String, onResult: (Response<String>) -> Unit = { }) {
        // call.execute blocks, so the request runs on a new thread. onResult is therefore invoked
        // on that thread, not the main one.
        Thread {
            // Holds either the parsed body (possibly null) or an Exception describing the failure.
            var result: Any?

            val httpClient = HttpClient("https://ws.app.example/")
            try {
                val call: Call<DeleteUserResponse> = httpClient.authenticationService().deleteUser(userId)
                // Failures inside the request become an Exception value instead of being thrown.
                // As a result, the outer catch sees only errors from building the call or from
                // onResult itself.
                result = try {
                    val response: retrofit2.Response<DeleteUserResponse> = call.execute()
                    val code = response.code()
                    // For example, a 404 whose error body is a list of messages yields an
                    // Exception carrying the first message. A 500 yields "Unknown error 500". A
                    // 2xx with a null body leaves result null.
                    if (code in 200..299) {
                        response.body()
                    } else if (code in 400..499) {
                        // The error body is a list of messages; the first one is used
                        Exception(Gson().fromJson<List<String?>?>(response.errorBody()?.charStream(), object : TypeToken<List<String?>?>() {}.type)?.firstOrNull() ?: "")
                    } else {
                        Exception("Unknown error ${response.code()}")
                    }
                } catch (e: Exception) {
                    e.message?.let { Exception(it) } ?: Exception("Unknown error")
                }

                // Only a non-null body whose own code is 200 reports "OK". Every Exception value
                // and every null body reports Success("KO"), so the error message never reaches
                // the caller.
                when (result) {
                    is DeleteUserResponse -> {
                        if (result.code == 200) {
                            onResult(Response.Success("OK"))
                        } else {
                            onResult(Response.Success("KO"))
                        }
                    }

                    else -> onResult(Response.Success("KO"))
                }
            } catch (e: Exception) {
                // Reported as Error only for exceptions thrown outside the inner try, including
                // any thrown by onResult.
                onResult(Response.Error(e))
            }
        }.start()
    }

}
