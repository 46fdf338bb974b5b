/*
 * Robolectric tests of warranty reminders. A ticket with a reminder date gets an AlarmManager
 * alarm aimed at AlarmReceiver, the alarms are rebuilt after a boot broadcast, and a fired alarm
 * posts a notification whose tap opens the ticket. Each test uses AppRule's application and
 * backend. It first stores tickets, either through the SaveTicket use case or straight into the
 * database, then simulates a reboot, then fires alarms by sending their PendingIntents. The helper
 * properties read Robolectric's shadow alarm and notification managers, so each read reflects the
 * current schedule.
 */
package com.seltalio.phototicket.alarms

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.alarms.presentation.broadcasts.AlarmReceiver
import com.seltalio.phototicket.alarms.presentation.workers.UpdateAlarmsWorker
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketNotification
import com.seltalio.phototicket.tickets.domain.model.Validity
import com.seltalio.phototicket.tickets.domain.usecases.SaveTicket
import com.seltalio.phototicket.tickets.presentation.fragments.TicketDetailFragment
import java.util.UUID
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class WarrantyReminderTest {
    @get:Rule val rule = AppRule()

    private val alarmManager get() = rule.app.getSystemService(AlarmManager::class.java)
    // The app's reminders (WorkManager keeps an alarm of its own): ticket id to time
    private val alarms get() = shadowOf(alarmManager).scheduledAlarms.filter { shadowOf(it.operation).savedIntent.component?.className == AlarmReceiver::class.java.name }
    /**
     * Pairs each alarm's ticketId extra with its trigger time in epoch milliseconds, the form the
     * assertions compare.
     */
    private val reminders get() = alarms.map { shadowOf(it.operation).savedIntent.getStringExtra("ticketId") to it.triggerAtTime }
    private val notifications get() = shadowOf(rule.app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Runs the block against the app's AppDatabase on a new single thread and waits on get(), so
     * database calls stay off the main looper thread. A failure inside the block resurfaces here
     * wrapped in an ExecutionException.
     */
    private fun <T> db(block: AppDatabase.() -> T): T =
        Executors.newSingleThreadExecutor().submit<T> { rule.app.di.direct.instance<AppDatabase>().block() }.get()
    /**
     * Local time in the device's default zone converted to the epoch milliseconds that the shadow
     * alarms report.
     */
    private fun millis(date: LocalDateTime) = date.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    // A restart loses the alarms; Android then tells the app it booted
    private fun reboot() {
        // Cancelling every app alarm first means the rescan after the broadcast must schedule each
        // expected reminder itself.
        alarms.forEach { alarmManager.cancel(it.operation) }
        rule.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Returns once an UpdateAlarmsWorker run, tagged with its class name, has succeeded, and
        // with it the rebuilt alarms.
        rule.waitUntil { WorkManager.getInstance(rule.app).getWorkInfosByTag(UpdateAlarmsWorker::class.java.name).get().any { it.state == WorkInfo.State.SUCCEEDED } }
    }

    @Test
    fun savedTicketIsRemindedAfterRebootAndTheNotificationOpensIt() {
        val user = rule.signIn()
        val today = LocalDate.now()
        rule.app.di.direct.instance<UseCase<SaveTicket.Params, Ticket>>("saveTicket").execute(SaveTicket.Params(user, Ticket(UUID.randomUUID().toString(),
            otherCommerce = "Tienda", validity = Validity("3", tag = "1 año"), purchaseDate = today.atStartOfDay(), syncAction = SyncAction.CREATE))) {}
        // The backend gives the saved ticket its id and a reminder 10 days before its year of validity ends
        rule.waitUntil { alarms.isNotEmpty() }
        val (id, time) = reminders.single()
        // Purchase at 00:00 today and expiry 365 days later give 365 − 10 = 355 days ahead, at
        // midnight local time.
        assertEquals(millis(today.plusDays(355).atStartOfDay()), time)

        reboot()
        // The same ticket id with the same trigger time as before the reboot.
        assertEquals(listOf(id to time), reminders)

        // Sending the alarm's PendingIntent delivers it to AlarmReceiver as the alarm itself
        // would.
        alarms.single().operation!!.send()
        // Waits for both effects: the notification is posted, and the ticket is recorded as
        // notified in the database.
        rule.waitUntil { notifications.isNotEmpty() && db { notificationsDao().isTicketAlreadyNotified(id!!) } }
        val notification = notifications.single()
        assertEquals("com.seltalio.phototicket.alarm_channel", notification.channelId)
        // The text names the commerce and the end of validity, today + 365 days, written as
        // dd/MM/yyyy.
        assertEquals("La garantía de tu compra en Tienda caduca el " + today.plusDays(365).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
            notification.extras.getString(Notification.EXTRA_TEXT))

        notification.contentIntent.send()
        // Builds MainActivity from the intent that the notification tap started.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(rule.app).nextStartedActivity).setup().get()
        rule.waitUntil { main.supportFragmentManager.findFragmentById(R.id.container) is TicketDetailFragment }
        assertEquals(id, main.supportFragmentManager.findFragmentById(R.id.container)!!.requireArguments().getString("id"))
    }

    @Test
    fun remindersOfTwoTicketsAreBothShownEachOpeningItsTicket() {
        val soon = LocalDateTime.now().plusDays(5).withNano(0)
        // Written straight through the DAO, so these tickets get alarms only from the reboot's
        // rescan.
        db { ticketDao().saveItems(listOf("21", "22").map { Ticket(it, otherCommerce = "Tienda $it", validity = Validity(tag = "1 año"), notificationDate = soon) }) }
        reboot()
        alarms.forEach { it.operation!!.send() }
        rule.waitUntil { db { notificationsDao().isTicketAlreadyNotified("21") && notificationsDao().isTicketAlreadyNotified("22") } }
        // Each contentIntent carries its own ticket's id; the list is sorted so the notifications'
        // order does not matter.
        assertEquals(listOf("21", "22"), notifications.map { shadowOf(it.contentIntent).savedIntent.getStringExtra("ticketId") }.sorted())
    }

    @Test
    fun onlyTicketsWithAFutureUnseenReminderGetAnAlarm() {
        val soon = LocalDateTime.now().plusDays(5).withNano(0)
        db {
            // One ticket per case: 11 is due, 12's validity tag opts out, 13's date has passed, 14
            // is marked notified below, and 15 is pending deletion.
            ticketDao().saveItems(listOf(
                Ticket("11", validity = Validity(tag = "1 año"), notificationDate = soon),
                Ticket("12", validity = Validity(tag = "No Avisarme"), notificationDate = soon),
                Ticket("13", validity = Validity(tag = "1 año"), notificationDate = LocalDateTime.now().minusDays(1)),
                Ticket("14", validity = Validity(tag = "1 año"), notificationDate = soon),
                Ticket("15", validity = Validity(tag = "1 año"), notificationDate = soon, syncAction = SyncAction.DELETE)))
            notificationsDao().saveItem(TicketNotification("14"))
        }
        reboot()
        // Only ticket 11 gets an alarm, at exactly its stored reminder time.
        assertEquals(listOf("11" to millis(soon)), reminders)
    }
}
