/*
 * Runs a Facebook login with read permissions and returns the user's profile to the caller as an
 * activity result. Login starts in loadInitialData. The SDK reports back through onActivityResult,
 * which feeds the callback manager, and that manager then calls onSuccess, onCancel or onError. On
 * success, a Graph me-request fetches selected fields asynchronously, and the returned JSON is put
 * in the result intent's "data" extra before the activity finishes.
 */
package com.seltalio.phototicket.authentication.presentation.activities

import android.content.Intent
import android.os.Bundle
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.util.Arrays

class FacebookActivity : BaseActivity(), FacebookCallback<LoginResult> {

    private val manager: CallbackManager by lazy { CallbackManager.Factory.create() }

    override fun getMainView() = null

    override fun loadInitialData() {
        super.loadInitialData()

        LoginManager.getInstance().let {
            // Registering before logging in routes the login outcome to this activity's callbacks.
            it.registerCallback(manager, this@FacebookActivity)
            it.loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK
            it.logInWithReadPermissions(
                this@FacebookActivity,
                Arrays.asList("public_profile", "email", "user_birthday", "user_location")
            )
        }
    }

    override fun onSuccess(result: LoginResult?) {
        result?.run { getUserInfo(this) }
    }

    private fun getUserInfo(loginResult: LoginResult) {
        val request =
            GraphRequest.newMeRequest(loginResult.accessToken) { `object`, _ ->
                if (`object` == null) {
                    // A null profile is treated like a cancellation, so the caller gets
                    // RESULT_CANCELED with no data.
                    onCancel()
                } else {
                    val intent = Intent()
                    intent.putExtra("data", `object`.toString())

                    setResult(RESULT_OK, intent)
                    finish()
                }
            }

        request?.run {
            val parameters = Bundle()
            // Restricts the me-request to these fields; any field not listed here is absent from
            // the returned JSON.
            parameters.putString("fields", "id,first_name,last_name,email,gender")
            this.parameters = parameters
            executeAsync()
        }
    }

    override fun onCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Errors are not passed on; the caller sees them the same as a cancellation.
     */
    override fun onError(error: FacebookException) {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Forwarding here lets the callback manager deliver the login result to the callbacks
        // registered above.
        manager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
