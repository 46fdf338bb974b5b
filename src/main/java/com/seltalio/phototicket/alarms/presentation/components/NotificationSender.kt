/*
 * Posts a high-priority notification for a Message, creating its Android notification channel
 * first when the device supports channels and the channel is missing. enqueue drives the sequence:
 * it ensures the channel, builds the notification with a tap intent that opens MainActivity, and
 * hands it to the system NotificationManager. The ticket id's hash serves as both the notification
 * id and the PendingIntent request code, so a later message for the same ticket replaces the
 * earlier notification rather than adding another.
 */
package com.seltalio.phototicket.alarms.presentation.components

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat

import com.seltalio.phototicket.R
import com.seltalio.phototicket.alarms.domain.model.Message
import com.seltalio.phototicket.alarms.presentation.broadcasts.AlarmReceiver.Companion.TICKET_ID_KEY
import com.seltalio.phototicket.main.presentation.activities.MainActivity

class NotificationSender(private val context: Context) {

    /**
     * Each entry pairs a fixed channel id with string resources, which are resolved only when the
     * channel is first created.
     */
    enum class AppNotificationsChannel(val id: String, @StringRes val nameRef: Int, @StringRes val descriptionRef: Int) {
        TICKET_WARRANTY_EXPIRATION_CHANNEL("com.seltalio.phototicket.alarm_channel", R.string.warranty_expiration_channel_name, R.string.warranty_expiration_channel_description),
        ECOTICKET_RECEIVED_CHANNEL("com.seltalio.phototicket.eco_ticket", R.string.eco_ticket_channel_name, R.string.eco_ticket_channel_description)
    }

    companion object {
        const val TICKET_WARRANTY_EXPIRATION = "com.seltalio.phototicket.ticket_warranty_expiration"
    }

    /**
     * Fetched once per sender and used both to look up existing channels and to post
     * notifications.
     */
    private var notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The channel must exist before notify on Android O and later, or the notification is not
     * shown; for example, two messages with the same ticketId hash share one id, so the second
     * updates the first.
     */
    fun enqueue(channelData: AppNotificationsChannel, message: Message) {
        createChannelIfNeeded(channelData)
        val notification = createNotification(channelData.id, message)
        sendNotification(message.ticketId.hashCode(), notification)
    }

    private fun createChannelIfNeeded(channelData: AppNotificationsChannel) {
        if (shouldChannelBeCreated(channelData)) {
            val channel = createChannel(channelData)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun shouldChannelBeCreated(channelData: AppNotificationsChannel): Boolean {
        // The SDK check runs first, so getNotificationChannel, which only exists from O, is never
        // called on older devices; an existing channel is left unchanged.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelData.id) == null)
    }

    private fun createChannel(channelData: AppNotificationsChannel): NotificationChannel {
        val importance = NotificationManager.IMPORTANCE_HIGH
        return NotificationChannel(channelData.id, context.getString(channelData.nameRef), importance).apply {
            description = context.getString(channelData.descriptionRef)
        }
    }

    /**
     * A null message yields no content text, and its tap intent carries a null ticket id.
     */
    private fun createNotification(channelId: String, message: Message?): Notification {

        val builder = NotificationCompat.Builder(context, channelId)
            .setContentIntent(
                buildContentIntent(channelId, message)
            )
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(message?.message)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.drawable.ic_notifications)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message?.message))
            .setAutoCancel(true)

        // Channels do not exist before O, so urgency is set per notification here instead of
        // through channel importance.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            builder.priority = NotificationCompat.PRIORITY_MAX
        }

        return builder.build()

    }

    private fun buildContentIntent(channelId: String, message: Message?): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra(TICKET_ID_KEY, message?.ticketId)
            // Only warranty notifications get this action, letting MainActivity tell them apart
            // from eco-ticket taps.
            if(channelId == AppNotificationsChannel.TICKET_WARRANTY_EXPIRATION_CHANNEL.id){
                action = TICKET_WARRANTY_EXPIRATION
            }
        }
        // FLAG_UPDATE_CURRENT makes a repeated request code reuse the pending intent with fresh
        // extras; a null ticketId hashes to 0.
        return PendingIntent.getActivity(context, message?.ticketId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun sendNotification(id: Int, notification: Notification){
        notificationManager.notify(id, notification)
    }



}
