// Stand-in for Firebase Auth (FirebaseAuth, GoogleAuthProvider): signing in with a Google credential succeeds at once; there is no server session.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class AuthCredential(val idToken: String?, val accessToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken, accessToken)
}

class FirebaseAuth private constructor() {

    fun signInWithCredential(credential: AuthCredential): Task<AuthCredential> = Task(credential)

    fun signOut() {}

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
