/*
 * Hosts five tab pages in a ViewPager2 driven by a bottom navigation bar and a centre button, and
 * keeps its own tab history for back presses. Flags in the arguments choose the starting page once
 * in checkArguments and are then removed. Each bar selection pushes the page being left onto
 * backStack; onBackPressed pops an index and reselects its tab, with shouldBeAddedToBackStack
 * suppressing the push for that one selection. The current page index lives in the companion
 * object and is also saved with the back stack in instance state. A badge on the notification item
 * follows the result of the unverified eco ticket check.
 */
package com.seltalio.phototicket.main.presentation.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.seltalio.phototicket.tickets.presentation.fragments.EcoTicketCardFragment
import com.seltalio.phototicket.tickets.presentation.fragments.EcoTicketsFragment
import com.seltalio.phototicket.tickets.presentation.fragments.TicketSelectionFragment
import com.seltalio.phototicket.tickets.presentation.fragments.TicketsFragment
import com.seltalio.phototicket.tickets.presentation.fragments.TicketsReportFragment
import com.frikiplanet.proteo.FragmentsAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.concurrent.atomic.AtomicBoolean

class MainContainerFragment : BaseFragment(), BaseActivity.OnBackPressedListener {

    // ************************************* Variables ***************************************** \\

    private var fragments = listOf(
        TicketsFragment(),
        TicketsReportFragment(),
        EcoTicketCardFragment(),
        EcoTicketsFragment(),
        TicketSelectionFragment()
    )
    /**
     * Nullable so releaseViewComponents can drop it; loadData does nothing while it is null.
     */
    private var fragmentsAdapter: FragmentsAdapter? = null
    /**
     * True means the next bar selection is recorded; onBackPressed sets it false for one selection
     * and checkIfShouldBeAddedToBackStack sets it back to true.
     */
    private var shouldBeAddedToBackStack = AtomicBoolean(true)
    /**
     * Page indexes shown before, with the most recent last; duplicates are kept.
     */
    private var backStack = mutableListOf<Int>()

    // ************************************* Override fun **************************************** \\

    override fun getMainView() = R.layout.fragment_main_container

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        requireView().findViewById<ViewPager2>(R.id.fragment_container)?.let { vp ->
            vp.isUserInputEnabled = false
            // With five pages, a limit of 4 keeps every other page alive beside the visible one.
            vp.offscreenPageLimit = 4
            fragmentsAdapter = FragmentsAdapter(this)
            vp.adapter = fragmentsAdapter
            // Starts on the stored index, which can carry over from an earlier instance because it
            // is kept in the companion object.
            vp.setCurrentItem(currentFragment, false)
        }
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)
        initializeBottomActionBarListener()
        var lastCurrentFragment: Int? = null
        requireView().findViewById<AppCompatImageView>(R.id.main_button)?.setOnClickListener {
            try {
                // The centre button sets page 2 directly, without going through the bar listener,
                // so nothing is pushed onto backStack.
                hideKeyboard(view)
                lastCurrentFragment = currentFragment
                currentFragment = 2
                requireView().findViewById<ViewPager2>(R.id.fragment_container)?.setCurrentItem(currentFragment, false)
            } catch (e: Exception) {
                // Falls back to the notification tab when the centre page can't be shown
                Log.d("_dev", "Error main_button: $e")
                // The fallback targets index 3, which getItemId maps to the notification item.
                lastCurrentFragment = 3
                requireView().findViewById<BottomNavigationView>(R.id.bottom_action_bar)?.selectedItemId = getItemId(lastCurrentFragment!!)
                checkIfShouldBeAddedToBackStack()
                requireView().findViewById<ViewPager2>(R.id.fragment_container)?.setCurrentItem(lastCurrentFragment!!, false)
            }
        }
        // Success adds or reuses the notification badge and Error removes it; if ticketsViewModel
        // is null, no observer is registered.
        ticketsViewModel?.checkUnverifiedEcoTickets()?.observe(this) {
            when (it) {
                is Response.Success -> {
                    requireView().findViewById<BottomNavigationView>(R.id.bottom_action_bar)?.getOrCreateBadge(R.id.notification)
                }
                is Response.Error -> {
                    requireView().findViewById<BottomNavigationView>(R.id.bottom_action_bar)?.removeBadge(R.id.notification)
                }
            }
        }
    }

    private fun initializeBottomActionBarListener() {
        requireView().findViewById<BottomNavigationView>(R.id.bottom_action_bar)?.setOnNavigationItemSelectedListener {
            // The push happens before currentFragment changes, so the stored index is the page
            // being left; e.g. on page 0, tapping reports gives backStack [0] and page 1.
            checkIfShouldBeAddedToBackStack()
            currentFragment = when (it.itemId) {
                R.id.reports -> 1
                R.id.blank -> 2
                R.id.notification -> 3
                R.id.phototicket -> 4
                R.id.tickets -> 0
                else -> currentFragment
            }
            requireView().findViewById<ViewPager2>(R.id.fragment_container)?.setCurrentItem(currentFragment, false)
            true
        }
    }

    private fun checkIfShouldBeAddedToBackStack() {
        if (shouldBeAddedToBackStack.get()) {
            backStack.add(currentFragment)
        } else {
            shouldBeAddedToBackStack.getAndSet(true)
        }
    }

    override fun checkArguments() {
        // Pages are handed to the adapter before the starting page is chosen.
        loadData()
        openRequiredScreen()
    }

    private fun openRequiredScreen() {
        currentFragment = when {
            // The first true flag wins: external URI and camera both give page 4, tickets gives 0,
            // eco ticket gives 2, and no flag keeps the current page.
            arguments?.getBoolean(OPEN_EXTERNAL_URI, false) == true -> 4
            arguments?.getBoolean(OPEN_TICKETS_SCREEN, false) == true -> 0
            arguments?.getBoolean(OPEN_ECO_TICKET_SCREEN, false) == true -> 2
            arguments?.getBoolean(OPEN_CAMERA_SCREEN, false) == true -> 4
            else -> currentFragment
        }
        // With the flags removed, running checkArguments again on the same arguments keeps the
        // current page instead of forcing it again.
        arguments?.remove(OPEN_EXTERNAL_URI)
        arguments?.remove(OPEN_TICKETS_SCREEN)
        arguments?.remove(OPEN_ECO_TICKET_SCREEN)
        arguments?.remove(OPEN_CAMERA_SCREEN)
        requireView().findViewById<ViewPager2>(R.id.fragment_container)?.setCurrentItem(currentFragment, false)
    }

    override fun loadData(shouldRefresh: Boolean) {
        fragmentsAdapter?.showFragments(fragments)
    }

    override fun onResume() {
        super.onResume()
        // Checks the menu item at position currentFragment, so the menu's item order must match
        // the page indexes.
        requireView().findViewById<BottomNavigationView>(R.id.bottom_action_bar)?.menu?.getItem(currentFragment)?.isChecked = true
        (activity as? BaseActivity)?.setOnBackPressedListener(this@MainContainerFragment)
    }

    override fun onPause() {
        (activity as? BaseActivity)?.setOnBackPressedListener(null)
        super.onPause()
    }

    override fun releaseViewComponents() {
        requireView().findViewById<ViewPager2>(R.id.fragment_container)?.let {
            // Detaching the adapter drops the pager's hold on it when the view is released.
            it.adapter = null
            fragmentsAdapter = null
        }
        super.releaseViewComponents()
    }

    /**
     * Pops the last index and selects its menu item; the bar listener then skips the push and
     * re-arms the flag. E.g. backStack [0, 1] gives item 1 and leaves [0]. Returning false lets
     * the activity handle the press.
     */
    override fun onBackPressed() = if (backStack.isNotEmpty()) {
        requireView().findViewById<BottomNavigationView>(R.id.bottom_action_bar)?.let {
            shouldBeAddedToBackStack.getAndSet(false)
            it.selectedItemId = it.menu.getItem(backStack.removeAt(backStack.lastIndex)).itemId
        }
        true
    } else {
        false
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            // Without saved state, the current values stay; with it, missing keys default to page
            // 0 and an empty stack.
            currentFragment = it.getInt("currentFragment", 0)
            backStack = it.getIntArray("backStack")?.toMutableList() ?: mutableListOf()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentFragment", currentFragment)
        outState.putIntArray("backStack", backStack.toIntArray())
    }

    // ************************************* Helper Fun ***************************************** \\

    private fun getItemId(position: Int) = when (position) {
        0 -> R.id.tickets
        1 -> R.id.reports
        2 -> R.id.blank
        3 -> R.id.notification
        4 -> R.id.phototicket
        else -> R.id.blank
    }

    // ************************************* Companion *************************************** \\

    companion object {
        /**
         * Held in the companion, so one value is shared by every instance and outlives any single
         * fragment.
         */
        private var currentFragment = 0
        const val OPEN_CAMERA_SCREEN = "OPEN_CAMERA_SCREEN"
        const val OPEN_EXTERNAL_URI = "OPEN_EXTERNAL_URI"
        const val OPEN_ECO_TICKET_SCREEN = "OPEN_ECO_TICKET_SCREEN"
        const val OPEN_TICKETS_SCREEN = "OPEN_TICKETS_SCREEN"
    }
}
