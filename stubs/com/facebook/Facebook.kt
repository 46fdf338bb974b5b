// Stand-in for the Facebook SDK's core (CallbackManager, FacebookCallback, FacebookException, AccessToken, GraphRequest): the Graph "me" request answers with the profile of the account LoginManager signed in.
package com.facebook

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class FacebookException(message: String? = null) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT?)
    fun onCancel()
    fun onError(error: FacebookException)
}

// Login results reach the callback straight from LoginManager, so there is nothing to forward here
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

class AccessToken(val token: String, internal val profile: JSONObject)

class GraphResponse(val jsonObject: JSONObject?)

class GraphRequest private constructor(private val accessToken: AccessToken?, private val callback: GraphJSONObjectCallback) {

    var parameters: Bundle = Bundle()

    // Answers on the main thread with the requested fields of the token's profile
    fun executeAsync() {
        val profile = accessToken?.profile
        val fields = parameters.getString("fields")?.split(",") ?: profile?.keys()?.asSequence()?.toList().orEmpty()
        val json = profile?.let { me -> JSONObject().apply { fields.filter(me::has).forEach { put(it, me.get(it)) } } }
        Handler(Looper.getMainLooper()).post { callback.onCompleted(json, GraphResponse(json)) }
    }

    fun interface GraphJSONObjectCallback {
        fun onCompleted(`object`: JSONObject?, response: GraphResponse?)
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback) = GraphRequest(accessToken, callback)
    }
}
