/*
 * Receives system broadcasts and passes the work to WorkManager. After a device boot it enqueues a
 * one-time UpdateAlarmsWorker. For the ticket warranty expiration action it enqueues a one-time
 * SendNotificationWorker that carries the ticket id from the intent extras. Any other action, and
 * a null context, is ignored.
 */
package com.seltalio.phototicket.alarms.presentation.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.seltalio.phototicket.alarms.presentation.workers.SendNotificationWorker
import com.seltalio.phototicket.alarms.presentation.workers.UpdateAlarmsWorker

class AlarmReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if(context != null){
            // Because the action is read null-safely, a null intent matches no branch and nothing
            // happens.
            when(intent?.action){
                Intent.ACTION_BOOT_COMPLETED -> {
                    launchUpdateAlarmsWorker(context)
                }

                TICKET_WARRANTY_EXPIRATION_ACTION -> {
                    launchNotificationWorker(context, intent)
                }
            }
        }
    }

    private fun launchUpdateAlarmsWorker(context: Context){
        val worker = OneTimeWorkRequest.Builder(UpdateAlarmsWorker::class.java).build()
        WorkManager.getInstance(context).enqueue(worker)
    }

    private fun launchNotificationWorker(context: Context, intent: Intent?){
        // The extra and the work input both use TICKET_ID_KEY, which SendNotificationWorker reads
        // back. If the extra is missing, a null value is stored, and that worker then has nothing
        // to do.
        val notificationData = Data.Builder()
            .putString(TICKET_ID_KEY, intent?.getStringExtra(TICKET_ID_KEY))
            .build()

        val worker = OneTimeWorkRequest.Builder(SendNotificationWorker::class.java)
            .setInputData(notificationData)
            .build()

        WorkManager.getInstance(context).enqueue(worker)
    }

    companion object {
        /**
         * Alarm intents must carry this action string to reach the notification branch.
         */
        const val TICKET_WARRANTY_EXPIRATION_ACTION = "com.seltalio.phototicket.ticket_warranty_expiration_alarm"
        const val TICKET_ID_KEY = "ticketId"
    }

}
