/*
 * Shows the signed-in user's unverified eco tickets as a list and calls loadData again every time
 * the fragment resumes. loadItems chains two asynchronous steps. It loads the user through the
 * authentication view model, and only on success asks the tickets view model for that user's
 * tickets. Each result reaches the caller's onSuccess or onError callback. The header's right
 * action opens settings, and tapping a ticket opens its validation screen with the ticket id in a
 * bundle.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.ListFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.presentation.componets.EcoTicketsViewHolder
import com.frikiplanet.proteo.OnItemClickListener
import com.frikiplanet.proteo.ViewHolderProvider
import com.frikiplanet.proteo.decorations.MarginItemDecoration

class EcoTicketsFragment : ListFragment<Ticket>() {

    override val viewHolderProvider: ViewHolderProvider<Ticket> get() =
        ViewHolderProvider(EcoTicketsViewHolder::class.java, R.layout.element_list_item_02)

    override val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recycler_view)

    override val itemDecoration: RecyclerView.ItemDecoration? get() {
        // A new decoration object is built every time this getter is read rather than being
        // cached.
        return MarginItemDecoration(20, 20, 20, 10)
    }

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        // Each header view is found through the upper action bar with safe calls. If the bar or
        // the view is missing, its visibility is left unchanged instead of throwing.
        val leftAction =
            requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(
                R.id.left_action
            )
        leftAction?.visibility = View.GONE

        val logo =
            requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(
                R.id.logo
            )
        logo?.visibility = View.VISIBLE

        val rightAction =
            requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(
                R.id.right_action
            )
        rightAction?.visibility = View.VISIBLE

    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        // Go to settings
        requireView().findViewById<View?>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.right_action)?.setOnClickListener {
                navigator.openFragment(DefaultFragmentFactory(SettingsFragment::class.java))
            }
    }

    override val onItemClickListener: OnItemClickListener get() {
        return object : OnItemClickListener {
            override fun onItemClick(view: View, item: Any) {
                // The listener receives Any, so an item that is not a Ticket is ignored. For a
                // ticket, its id is passed to EcoTicketValidationFragment under the key "id".
                if (item is Ticket) {
                    val bundle = Bundle()
                    bundle.putString("id", item.id)
                    navigator.openFragment(
                        ExtrasFragmentFactory(
                            EcoTicketValidationFragment::class.java,
                            bundle
                        )
                    )
                }
            }
        }
    }

    override fun getLoadingView(): View {
        return requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_loading)
    }

    override val noContentView: View get() {
        return requireView().findViewById<ImageView>(R.id.error)
    }

    override fun getMainView() = R.layout.fragment_eco_tickets

    override fun onResume() {
        super.onResume()
        // Calling loadData here refreshes the list each time the fragment returns to the
        // foreground, not only when it is first created.
        loadData()
    }

    override fun loadItems(
        shouldRefresh: Boolean,
        onSuccess: (List<Ticket>) -> Unit,
        onError: (String) -> Unit
    ) {
        loadUserTickets(shouldRefresh, onSuccess, onError)
    }

    private fun loadUserTickets(
        shouldRefresh: Boolean,
        onSuccess: (List<Ticket>) -> Unit,
        onError: (String) -> Unit
    ) {
        // If authenticationViewModel is null, nothing runs and neither onSuccess nor onError is
        // called.
        authenticationViewModel?.loadUser {
            if (it is Response.Success) {
                loadUnverifiedEcoTickets(it.data.id, shouldRefresh, onSuccess, onError)
            } else if (it is Response.Error) {
                // A failed user load reports an empty message rather than any error detail.
                onError("")
            }
        }
    }

    private fun loadUnverifiedEcoTickets(
        userId: String?,
        shouldRefresh: Boolean,
        onSuccess: (List<Ticket>) -> Unit,
        onError: (String) -> Unit
    ) {
        // A null user id is sent as an empty string, and shouldRefresh is forwarded unchanged. A
        // null ticketsViewModel skips the call and invokes no callback.
        ticketsViewModel?.loadUnverifiedEcoTickets(shouldRefresh, userId ?: "") {
            if (it is Response.Success) {
                onSuccess(it.data)
            } else if (it is Response.Error) {
                // An error with no exception or no message also yields an empty string.
                onError(it.error?.message ?: "")
            }
        }
    }
}
