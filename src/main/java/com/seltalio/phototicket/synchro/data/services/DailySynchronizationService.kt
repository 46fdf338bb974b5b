/*
 * Schedules DailySynchWorker as one named periodic WorkManager job that runs only while the device
 * has a network connection and the battery is not low.
 */
package com.seltalio.phototicket.synchro.data.services

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class DailySynchronizationService(private val context: Context) {  
    companion object {  
        const val SYNCHRONIZATION_TAG = "EcoticketSynchronization"  
    }  
  
    fun schedule() {  
        // The 20-hour repeat with a 3-hour flex lets each run start anywhere in the last 3 hours
        // of its period, so between hour 17 and hour 20.
        val workRequest = PeriodicWorkRequest. Builder(DailySynchWorker::class.java, 20, TimeUnit.HOURS, 3, TimeUnit.HOURS)  
            .setConstraints(  
                Constraints.Builder()  
                    .setRequiredNetworkType(NetworkType.CONNECTED)  
                    .setRequiresBatteryNotLow(true)  
                    .build()  
            )  
            .addTag(SYNCHRONIZATION_TAG)  
            .build()  
  
        // Using the tag as the unique name with KEEP means a repeated schedule() call leaves an
        // existing job and its timing unchanged.
        WorkManager.getInstance(context)  
            .enqueueUniquePeriodicWork(SYNCHRONIZATION_TAG, ExistingPeriodicWorkPolicy.KEEP, workRequest)  
    }  
}
