// Stand-in for Google Sign-In (GoogleSignIn, GoogleSignInOptions, GoogleSignInClient, GoogleSignInAccount): it has no account of its own; the sign-in result is cancelled unless a test or run has set GoogleSignIn.account.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleSignInAccount(val id: String?, val email: String?, val displayName: String?, val familyName: String?, val idToken: String?)

class GoogleSignInOptions private constructor() {

    class Builder(options: GoogleSignInOptions) {
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInClient internal constructor() {
    // Started for result; the result it comes back with is read by GoogleSignIn.getSignedInAccountFromIntent
    val signInIntent: Intent get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
}

object GoogleSignIn {

    // The account a test or run signs in with; null: the sign-in is cancelled
    @JvmStatic
    var account: GoogleSignInAccount? = null

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        account?.let { Task(it) } ?: Task(null, ApiException(SIGN_IN_CANCELLED))

    private const val SIGN_IN_CANCELLED = 12501
}
