/*
 * Checks that tickets changed without a connection reach the rule's test server, both through the
 * daily WorkManager job scheduled at application start and through MainActivity's response to the
 * network coming back. Tickets live in the Room AppDatabase from the Kodein container. db runs
 * each query on a new single thread and waits for it, and backendTickets reads the server's list
 * by name. Offline changes are written straight into the ticket DAO with a SyncAction, so a sync
 * must find them, send them and mark them done.
 */
package com.seltalio.phototicket.synchro

import android.net.ConnectivityManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.gson.JsonParser
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.notifications.presentation.service.MessagingService
import com.seltalio.phototicket.notifications.presentation.workers.UpdateFirebaseTokenWorker
import com.seltalio.phototicket.synchro.data.services.DailySynchronizationService
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.usecases.SaveTicket
import java.net.URL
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

@RunWith(RobolectricTestRunner::class)
class SynchronizationTest {
    @get:Rule val rule = AppRule()

    private fun <T> db(block: AppDatabase.() -> T): T =
        Executors.newSingleThreadExecutor().submit<T> { rule.app.di.direct.instance<AppDatabase>().block() }.get()
    // Names of the demo user's tickets on the backend
    private fun backendTickets() = runCatching { JsonParser.parseString(URL(rule.server.url + "phototicket/web/api/ticket?usuario=1").readText()).asJsonArray }
        .getOrNull()?.map { it.asJsonObject["nombreasignado"].asString }?.sorted().orEmpty()
    // What the local data source leaves when the backend can't be reached
    private fun createdOffline(name: String) = db { ticketDao().saveItem(Ticket(UUID.randomUUID().toString(), name = name, syncAction = SyncAction.CREATE)) }
    private fun networkComesBack() {
        val connectivity = rule.app.getSystemService(ConnectivityManager::class.java)
        // The main screen listens for this: each registered callback sees the active network lost
        // and then available again.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!); it.onAvailable(connectivity.activeNetwork!!) }
    }

    @Test
    fun dailySyncScheduledAtStartSendsTheOfflineChangesAndTheKeptToken() {
        // The application starts (Robolectric's own start may have met a previous test's WorkManager)
        rule.app.onCreate()
        // single() fails unless exactly one work exists under the unique name.
        val daily = WorkManager.getInstance(rule.app).getWorkInfosForUniqueWork(DailySynchronizationService.SYNCHRONIZATION_TAG).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, daily.state)

        // A token came while nobody was signed in
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("token-0")
        // Waits until the token workers have finished, so the token is kept before anyone signs
        // in.
        rule.waitUntil { WorkManager.getInstance(rule.app).getWorkInfosByTag(UpdateFirebaseTokenWorker::class.java.name).get().all { it.state.isFinished } }
        val user = rule.signIn()
        listOf("Editado", "Borrado").forEach {
            rule.app.di.direct.instance<UseCase<SaveTicket.Params, Ticket>>("saveTicket")
                .execute(SaveTicket.Params(user, Ticket(UUID.randomUUID().toString(), name = it, syncAction = SyncAction.CREATE))) {}
        }
        // Both sent: each one's local copy is replaced by the backend's
        rule.waitUntil { db { ticketDao().loadTickets().orEmpty().map { it.syncAction } } == listOf(SyncAction.NONE, SyncAction.NONE) }
        // Then, offline, one is edited, one deleted and one created
        db {
            // Sorted by name, "Borrado" comes before "Editado", giving deleted first and edited
            // second.
            val (deleted, edited) = ticketDao().loadTickets()!!.sortedBy { it.name }
            ticketDao().saveItem(edited.copy(name = "Editado sin conexión", syncAction = SyncAction.UPDATE))
            ticketDao().updateSyncAction(deleted.id, SyncAction.DELETE)
        }
        createdOffline("Nuevo sin conexión")

        // Its period and constraints met, WorkManager starts the work
        (WorkManager.getInstance(rule.app) as WorkManagerImpl).startWork(daily.id.toString())
        // Expects the deleted ticket gone, the edited one renamed, the new one added, and the
        // token from before sign-in sent for the user.
        rule.waitUntil { backendTickets() == listOf("Editado sin conexión", "Nuevo sin conexión") && rule.server.deviceId(user.email!!) == "token-0" }
        // Only after the server matches is the local state checked for pending sync actions.
        rule.waitUntil { db { ticketDao().loadUnsyncedTickets() }.isNullOrEmpty() }
        assertEquals(listOf("Editado sin conexión", "Nuevo sin conexión"), db { ticketDao().loadTickets()!!.map { it.name }.sortedBy { it } })
    }

    @Test
    fun theMainScreenSendsTheOfflineTicketsWhenTheNetworkComesBack() {
        rule.signIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        createdOffline("Nuevo sin conexión")
        networkComesBack()
        rule.waitUntil { backendTickets() == listOf("Nuevo sin conexión") }
    }

    @Test
    fun everyReconnectionSyncsAgainEvenAfterATicketFails() {
        rule.signIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Deleted from another device: the backend refuses its update at every sync
        db { ticketDao().saveItem(Ticket("99", name = "Borrado en otro equipo", syncAction = SyncAction.UPDATE)) }
        (1..3).forEach { round ->
            createdOffline("Ronda $round")
            // A sync still running ignores the network; one finished lets the next start
            rule.waitUntil { ("Ronda $round" in backendTickets()).also { if (!it) networkComesBack() } }
        }
    }
}
