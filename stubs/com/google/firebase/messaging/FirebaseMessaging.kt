// Stand-in for Firebase Messaging (FirebaseMessaging, FirebaseMessagingService, RemoteMessage): tokens are made here, messages carry what their sender built; nothing is received from a server.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {

    private var currentToken: String? = null

    // The device's registration token, made on first request and after deleteToken
    val token: Task<String>
        @Synchronized get() = Task(currentToken ?: UUID.randomUUID().toString().also { currentToken = it })

    @Synchronized
    fun deleteToken(): Task<Unit> {
        currentToken = null
        return Task(Unit)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {
    class Notification(val title: String?, val body: String?)
}

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
