/*
 * Runs as a one-time background job, enqueued by AlarmReceiver after device boot, that asks the
 * local tickets data source to update alarms. It builds its own data source from the app database
 * and the PDF and CSV generators, as SendNotificationWorker does. It reports success once
 * updateAlarms returns.
 */
package com.seltalio.phototicket.alarms.presentation.workers

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.tickets.data.components.CsvGenerator
import com.seltalio.phototicket.tickets.data.components.PdfGenerator
import com.seltalio.phototicket.tickets.data.datasources.LocalTicketsDataSource
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource

class UpdateAlarmsWorker(val context: Context, workerParameters: WorkerParameters): Worker(context, workerParameters){

    private val ticketsDataSource: TicketsDataSource = LocalTicketsDataSource(context = context,
        database = AppDatabase.getDatabase(context),
        pdfGenerator = PdfGenerator(context),
        csvGenerator = CsvGenerator(context))

    override fun doWork(): Result {
        ticketsDataSource.updateAlarms()
        return Result.success()
    }

}
