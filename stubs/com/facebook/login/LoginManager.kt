// Stand-in for the Facebook SDK's login (LoginBehavior, LoginManager, LoginResult): it has no account of its own; it reports the login cancelled unless a test or run has set LoginManager.account.
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import org.json.JSONObject
import java.util.UUID

enum class LoginBehavior { NATIVE_WITH_FALLBACK }

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {

    var loginBehavior: LoginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        this.callback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        account?.let { callback?.onSuccess(LoginResult(AccessToken(UUID.randomUUID().toString(), it))) } ?: callback?.onCancel()
    }

    companion object {
        // The Facebook profile (Graph "me" fields such as id, first_name, last_name, email) a test or run signs in with
        @JvmStatic
        var account: JSONObject? = null

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
