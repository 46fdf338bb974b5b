/*
 * Runs a data synchronization when the network monitor reports a connection and no run is already
 * underway. Each run loads the user first, then starts ticket sync and token sync without waiting
 * between them. An atomic flag blocks overlapping runs, and a counter clears that flag once both
 * syncs have reported back.
 */
package com.seltalio.phototicket.synchro.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.seltalio.phototicket.authentication.domain.model.Token
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.santukis.skynet.ConnectionStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.di
import org.kodein.di.instance

class SynchronizationViewModel(
    application: Application
) : AndroidViewModel(application), DIAware,
    ConnectionStateMonitor.OnNetworkConnectionChange {

    override val di: DI by di()
    private val connectionStateMonitor: ConnectionStateMonitor by instance()

    private val loadUser: UseCase<Unit, User> by instance("loadUser")
    private val syncTickets: UseCase<User, Unit> by instance("syncTickets")
    private val syncToken: UseCase<Unit, Token> by instance("syncToken")

    /**
     * True from the start of a run until both syncs have called back or the user load fails, so
     * repeated connection events do not start overlapping runs.
     */
    private val isSynchronizing = AtomicBoolean(false)
    private val synchronizedCount = AtomicInteger(0)

    fun startSynchronization() {
        try {
            // Registering makes onAvailable the entry point for each run; any exception is only
            // printed.
            connectionStateMonitor.registerNetworkListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopSynchronization() {
        try {
            connectionStateMonitor.unregisterNetworkListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onAvailable() {
        if (!isSynchronizing.get()) {
            isSynchronizing.getAndSet(true)
            // Reset before each run so the completion count in checkIfAllDataIsSynchronized starts
            // from zero.
            synchronizedCount.set(0)
            updateData()
        }
    }

    override fun onLost() {
    }

    private fun updateData() {
        loadUser.execute(Unit) {
            if (it is Response.Success) {
                syncTickets.execute(it.data) {
                    checkIfAllDataIsSynchronized()
                }
                syncToken.execute(Unit) {
                    checkIfAllDataIsSynchronized()
                }
            } else if (it is Response.Error) {
                // Clearing the flag here lets the next onAvailable retry after a failed user load.
                isSynchronizing.getAndSet(false)
            }
        }
    }

    internal fun checkIfAllDataIsSynchronized() {
        // Counts completions whatever their result: the first call gives 1 < 2, keeping the flag
        // true; the second gives 2 < 2, clearing it.
        isSynchronizing.getAndSet(synchronizedCount.incrementAndGet() < 2)
    }
}
