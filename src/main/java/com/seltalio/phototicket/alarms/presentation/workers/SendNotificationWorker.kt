/*
 * Runs as a one-time background job that loads a ticket using the id in its input data. It posts a
 * warranty expiration notification for that ticket and then updates the ticket's notification
 * status through the data source. The notification text combines an expiration date, derived from
 * the ticket's notification date, with the ticket's commerce name.
 */
package com.seltalio.phototicket.alarms.presentation.workers

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.seltalio.phototicket.R
import com.seltalio.phototicket.alarms.domain.model.Message
import com.seltalio.phototicket.alarms.presentation.broadcasts.AlarmReceiver.Companion.TICKET_ID_KEY
import com.seltalio.phototicket.alarms.presentation.components.NotificationSender
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.data.components.CsvGenerator
import com.seltalio.phototicket.tickets.data.components.PdfGenerator
import com.seltalio.phototicket.tickets.data.datasources.LocalTicketsDataSource
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Ticket

import org.threeten.bp.format.DateTimeFormatter

class SendNotificationWorker(val context: Context, workerParameters: WorkerParameters): Worker(context, workerParameters) {

    private val ticketsDataSource: TicketsDataSource = LocalTicketsDataSource(context = context,
        database = AppDatabase.getDatabase(context),
        pdfGenerator = PdfGenerator(context),
        csvGenerator = CsvGenerator(context))

    override fun doWork(): Result {

        // With no ticket id, no lookup is made. The work reports success in every case, so
        // WorkManager treats it as finished and does not retry it.
        inputData.getString(TICKET_ID_KEY)?.let { ticketId ->
            loadTicketAndSendNotification(ticketId)
        }

        return Result.success()
    }

    private fun loadTicketAndSendNotification(ticketId: String) {
        ticketsDataSource.loadTicketDetail(ticketId) { response ->
            if(response is Response.Success){
                sendNotification(response.data)
                ticketsDataSource.updateTicketNotificationStatus(response.data.id)
            }
        }
    }

    private fun sendNotification(ticket: Ticket) {
        val notificationSender = NotificationSender(context)
        val channelData = NotificationSender.AppNotificationsChannel.TICKET_WARRANTY_EXPIRATION_CHANNEL
        // For the commerce name, a non-empty commerce tag comes first, then otherCommerce, then an
        // empty string. ifEmpty turns an empty tag into null so that the fallback applies. The
        // title keeps its empty default.
        notificationSender.enqueue(channelData, Message(
            ticketId = ticket.id,
            date = ticket.notificationDate,
            message = context.getString(R.string.validity_warning, buildExpirationDate(ticket), ticket.commerce?.tag?.ifEmpty { null } ?: ticket.otherCommerce ?: ""))
        )
    }

    private fun buildExpirationDate(ticket: Ticket): String {
        var result = ""
        ticket.notificationDate?.let {
            // Expiration is ten days after the notification date, so a notification on the 5th
            // gives the 15th, formatted day/month/year. A null notification date leaves the result
            // as an empty string.
            val expirationDate = it.plusDays(10)
            result = expirationDate.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        }
        return result
    }

}
