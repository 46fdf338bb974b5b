/*
 * Routes the activity's launch intent and any later intents to a first screen, with
 * synchronization running for the lifetime of the activity's views. On setup, synchronization
 * starts and then loadInitialFragment picks a path: a "ticketId" extra opens the container plus a
 * ticket screen, a share intent opens the container flagged to handle the shared URI, and anything
 * else opens the container on the tab stored in settings. Synchronization is stopped before base
 * teardown. onNewIntent stores the new intent and runs the same routing again.
 */
package com.seltalio.phototicket.main.presentation.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.seltalio.phototicket.main.presentation.fragments.MainContainerFragment
import com.seltalio.phototicket.synchro.presentation.viewmodels.SynchronizationViewModel
import com.seltalio.phototicket.tickets.presentation.fragments.EcoTicketValidationFragment
import com.seltalio.phototicket.tickets.presentation.fragments.TicketDetailFragment

class MainActivity : BaseActivity() {

    // ************************************** Variables ***************************************** \\

    private val synchronizationViewModel: SynchronizationViewModel by lazy {
        // Lazy, so the view model is first built in initializeViewComponents, using the inherited
        // viewModelFactory and scoped to this activity.
        ViewModelProvider(this, viewModelFactory)[SynchronizationViewModel::class.java]
    }

    // ************************************* Override fun *************************************** \\

    override fun getMainView() = R.layout.activity_main

    override fun initializeViewComponents() {
        super.initializeViewComponents()
        // Synchronization is started before the first navigation call.
        synchronizationViewModel.startSynchronization()
        loadInitialFragment(intent)
    }

    override fun releaseViewComponents() {
        // Stopped before the base teardown runs, the reverse of the start order.
        synchronizationViewModel.stopSynchronization()
        super.releaseViewComponents()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent means later reads of intent see the newest one rather than
        // the launch intent.
        this.intent = intent
        loadInitialFragment(intent)
    }

    // ************************************* Navigator Fun ************************************** \\

    private fun loadInitialFragment(intent: Intent?) {
        // Branches are checked in order, so a "ticketId" extra wins even on a share intent, and a
        // null intent falls through to the saved initial screen.
        when {
            intent?.getStringExtra("ticketId") != null -> {
                openTicketDetail(intent)
            }
            intent?.action == Intent.ACTION_SEND -> {
                openRequiredView(intent)
            }
            else -> {
                openCurrentInitialScreen()
            }
        }
    }

    private fun openTicketDetail(intent: Intent) {
        val ticketId = intent.getStringExtra("ticketId").orEmpty()
        // Only the warranty-expiration action opens TicketDetailFragment; any other action that
        // carries a ticketId, including no action, opens EcoTicketValidationFragment.
        val detailFragment = if ( intent.action == "com.seltalio.phototicket.ticket_warranty_expiration" )
            TicketDetailFragment::class.java else EcoTicketValidationFragment::class.java
        // The container is opened first, then the ticket screen, which receives the ticket id
        // under the "id" key.
        navigator.openFragment(factory = DefaultFragmentFactory(MainContainerFragment::class.java))
        Bundle().apply {
            putString("id", ticketId)
            navigator.openFragment(factory = ExtrasFragmentFactory(detailFragment, this))
        }
    }

    private fun openRequiredView(intent: Intent?) {
        // A share with no EXTRA_STREAM Uri still opens the container, just without the
        // external-URI flag.
        val externalUri = intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        if (externalUri != null) {
            // The Uri itself goes through the inherited tickets view model; only a boolean flag
            // travels in the fragment extras.
            ticketsViewModel.externalUri = externalUri
            val bundle = Bundle().apply { putBoolean(MainContainerFragment.OPEN_EXTERNAL_URI, true) }
            navigator.openFragment(factory = ExtrasFragmentFactory(MainContainerFragment::class.java, extras = bundle))
        } else {
            navigator.openFragment(factory = DefaultFragmentFactory(MainContainerFragment::class.java))
        }
    }

    private fun openCurrentInitialScreen() {
        Bundle().apply {
            // Exactly one flag is set: camera id gives OPEN_CAMERA_SCREEN, eco_ticket gives
            // OPEN_ECO_TICKET_SCREEN, any other id gives OPEN_TICKETS_SCREEN, and an Error result
            // falls back to OPEN_CAMERA_SCREEN.
            when (val result = settingsViewModel.loadCurrentInitialScreen()) {
                is Response.Success -> {
                    when (result.data) {
                        R.id.camera -> putBoolean(MainContainerFragment.OPEN_CAMERA_SCREEN, true)
                        R.id.eco_ticket -> putBoolean(MainContainerFragment.OPEN_ECO_TICKET_SCREEN, true)
                        else -> putBoolean(MainContainerFragment.OPEN_TICKETS_SCREEN, true)
                    }
                }
                is Response.Error -> putBoolean(MainContainerFragment.OPEN_CAMERA_SCREEN, true)
            }
        }.let {
            navigator.openFragment(factory = ExtrasFragmentFactory(MainContainerFragment::class.java, extras = it))
        }
    }

    // ************************************** Companion ***************************************** \\

    companion object {
        const val FIREBASE_MESSAGE_ID = "google.message_id"
    }
}
