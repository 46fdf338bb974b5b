/*
 * Feeds eco ticket messages and new tokens to MessagingService under Robolectric, using AppRule's
 * backend. Each message carries the id of a ticket just posted to that backend. Depending on the
 * faked running tasks and process importance, the service either posts a notification on the eco
 * ticket channel or starts MainActivity at once. Either way MainActivity must land on
 * EcoTicketValidationFragment showing the ticket's amount. New tokens reach the signed-in user's
 * device id through UpdateFirebaseTokenWorker, and a token that arrives before sign-in is sent
 * later by the syncToken use case.
 */
package com.seltalio.phototicket.notifications

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Process
import android.widget.TextView
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.notifications.presentation.service.MessagingService
import com.seltalio.phototicket.notifications.presentation.workers.UpdateFirebaseTokenWorker
import com.seltalio.phototicket.tickets.presentation.fragments.EcoTicketValidationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
    @get:Rule val rule = AppRule()

    /**
     * A getter, so every use builds and creates a new service instance.
     */
    private val service get() = Robolectric.buildService(MessagingService::class.java).create().get()
    private val notice = RemoteMessage.Notification("Eco ticket", "Tienes un ticket por validar")
    /**
     * A getter, so each read returns the notifications posted so far.
     */
    private val notifications get() = shadowOf(rule.app.getSystemService(NotificationManager::class.java)).allNotifications
    private val email = "demo@phototicket.es"
    private val activities get() = shadowOf(rule.app.getSystemService(ActivityManager::class.java))
    /**
     * Fakes a running task whose base activity is MainActivity, which the service sees as the main
     * screen being open.
     */
    private fun mainTaskRuns() = activities.setTasks(listOf(
        ActivityManager.RunningTaskInfo().apply { baseActivity = ComponentName(rule.app, MainActivity::class.java) }))

    // A shop sends the user an eco ticket through the backend, then a message naming it
    private fun ecoTicketMessage() =
        RemoteMessage(mapOf("ticketId" to rule.postTicket("isFromComercio" to "1", "isVerified" to "0", "importe" to "12.5", images = 0)), notice)

    // The validation screen shows the eco ticket's amount to confirm
    private fun openedValidationAmount(intent: Intent): String {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        rule.waitUntil { main.supportFragmentManager.findFragmentById(R.id.container) is EcoTicketValidationFragment }
        // Reads the amount view only once the validation fragment is in the container.
        val amount = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<TextView>(R.id.amount)
        // The amount is filled after the ticket loads, so an empty text means it has not loaded
        // yet.
        rule.waitUntil { amount.text.isNotEmpty() }
        return amount.text.toString()
    }

    private fun newToken(token: String) {
        service.onNewToken(token)
        // Waits until every work item tagged with the worker's class name has finished, whether it
        // succeeded, failed or was cancelled.
        rule.waitUntil { WorkManager.getInstance(rule.app).getWorkInfosByTag(UpdateFirebaseTokenWorker::class.java.name).get().all { it.state.isFinished } }
    }

    @Test
    fun messageIsNotifiedAndOpensTheEcoTicketValidation_newTokenReachesTheBackend() {
        rule.signIn()
        service.onMessageReceived(ecoTicketMessage())
        val notification = notifications.single()
        assertEquals("com.seltalio.phototicket.eco_ticket", notification.channelId)
        assertEquals("Tienes un ticket por validar", notification.extras.getString(Notification.EXTRA_TEXT))
        // Sending the content intent starts the activity it wraps, which Robolectric records as
        // the next started activity.
        notification.contentIntent.send()
        assertEquals("12.5", openedValidationAmount(shadowOf(rule.app).nextStartedActivity))

        newToken("token-1")
        // The device id the backend now holds for the signed-in user.
        assertEquals("token-1", rule.server.deviceId(email))
    }

    @Test
    fun messageWhileTheMainScreenRunsOpensTheValidationAtOnce() {
        rule.signIn()
        mainTaskRuns()
        service.onMessageReceived(ecoTicketMessage())
        // While the main task is in the foreground no notification is posted, and the activity is
        // started instead.
        assertTrue(notifications.isEmpty())
        assertEquals("12.5", openedValidationAmount(shadowOf(rule.app).nextStartedActivity))
    }

    // The app may not start an activity from the background, though its task is still there
    @Test
    fun messageWhileTheMainScreenIsInTheBackgroundIsNotified() {
        rule.signIn()
        mainTaskRuns()
        // IMPORTANCE_CACHED marks the process as in the background, so the service notifies even
        // though the main task exists.
        activities.setProcesses(listOf(ActivityManager.RunningAppProcessInfo(rule.app.packageName, Process.myPid(), null)
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        service.onMessageReceived(ecoTicketMessage())
        assertEquals("Tienes un ticket por validar", notifications.single().extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun tokenWithoutUserIsKeptAndTheSyncSendsItLater() {
        // Arrives before any user is signed in.
        newToken("token-0")
        rule.signIn()
        // Signing in alone leaves the backend's device id empty, so the kept token has not been
        // sent yet.
        assertEquals("", rule.server.deviceId(email))

        var synced: Response<Token>? = null
        // Resolves the use case bound under the tag syncToken in the app's Kodein container and
        // runs it.
        rule.app.di.direct.instance<UseCase<Unit, Token>>("syncToken").execute(Unit) { synced = it }
        rule.waitUntil { synced != null }
        // The synced token is the one kept from before sign-in.
        assertEquals("token-0", (synced as Response.Success).data.value)
        assertEquals("token-0", rule.server.deviceId(email))
    }
}
