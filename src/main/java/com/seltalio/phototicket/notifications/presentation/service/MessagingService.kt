/*
 * Handles push messages and token refreshes from Firebase Cloud Messaging. Each incoming message
 * becomes a Message. If the process is in the foreground and MainActivity is the base of a running
 * task, MainActivity is started in a fresh task with the ticket id. Otherwise a notification is
 * enqueued on the received-ticket channel. New tokens go to a one-off WorkManager job.
 */
package com.seltalio.phototicket.notifications.presentation.service

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.seltalio.phototicket.alarms.domain.model.Message
import com.seltalio.phototicket.alarms.presentation.components.NotificationSender
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.notifications.presentation.workers.UpdateFirebaseTokenWorker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.threeten.bp.LocalDateTime

class MessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Input-data key under which onNewToken passes the token to UpdateFirebaseTokenWorker.
         */
        const val FIREBASE_TOKEN = "FIREBASE_TOKEN"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Exceptions from building or dispatching the message are only printed, so a bad payload
        // is dropped without crashing the service.
        try {
            val message = getMessage(remoteMessage)

            if (isActivityRunning(MainActivity::class.java)) {
                openEcoticketDetailView(message)
            } else {
                NotificationSender(this).enqueue(NotificationSender.AppNotificationsChannel.ECOTICKET_RECEIVED_CHANNEL, message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun openEcoticketDetailView(message: Message) {
        Intent(this, MainActivity::class.java).also {
            // CLEAR_TASK together with NEW_TASK replaces the existing task, so MainActivity is
            // recreated with the ticket extra rather than reused.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            it.putExtra("ticketId", message.ticketId)
            startActivity(it)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        WorkManager.getInstance(this).enqueue(
            OneTimeWorkRequest.Builder(UpdateFirebaseTokenWorker::class.java)
                .setInputData(
                    Data.Builder().putString(
                        FIREBASE_TOKEN,
                        token
                    ).build()
                ).build()
        )
    }

    /**
     * Notification title and body win over the data fields, missing values become empty strings,
     * and the timestamp is the receive time.
     */
    private fun getMessage(remoteMessage: RemoteMessage) =
        Message(
            remoteMessage.data["ticketId"] ?: "",
            LocalDateTime.now(),
            remoteMessage.notification?.title ?: remoteMessage.data["title"] ?: "",
            remoteMessage.notification?.body ?: remoteMessage.data["message"] ?: ""
        )

    private fun isActivityRunning(activityClass: Class<*>): Boolean {
        val activityManager =
            baseContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // An activity can't be started from the background: its task alone isn't enough
        val foreground = ActivityManager.RunningAppProcessInfo().also { ActivityManager.getMyMemoryState(it) }
            .importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND

        // Returns true at the first task whose base activity name matches, ignoring case; when not
        // in the foreground, nothing can match.
        activityManager.getRunningTasks(Integer.MAX_VALUE).forEach {
            if (foreground && activityClass.canonicalName.equals(it.baseActivity?.className, ignoreCase = true)) {
                return true
            }
        }

        return false
    }

}
