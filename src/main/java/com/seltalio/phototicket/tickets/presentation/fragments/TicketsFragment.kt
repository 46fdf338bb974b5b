/*
 * Shows the user's tickets as a list that can be narrowed to one sector picked from a drop-down,
 * by supplying ListFragment with its view holder, recycler, spacing, loading and empty views and
 * its item loading. The shared field selectedSector is written by the drop-down listener and read
 * by loadItems, which either loads every ticket of the current user or filters by the sector's
 * tag. Sectors for the drop-down arrive asynchronously and create sectorAdapter. A rating prompt
 * may also be shown when the views are set up.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.ListFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.OpenUriActivityFactory
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.seltalio.phototicket.settings.domain.model.RatingState
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.presentation.componets.SectorAdapter
import com.seltalio.phototicket.tickets.presentation.componets.TicketsViewHolder
import com.frikiplanet.proteo.OnItemClickListener
import com.frikiplanet.proteo.ViewHolderProvider
import com.frikiplanet.proteo.decorations.MarginItemDecoration
import com.google.android.material.textfield.TextInputLayout

class TicketsFragment : ListFragment<Ticket>() {

    /**
     * Starting at Sector.EMPTY makes loadItems take the all-tickets branch until the user picks a
     * sector.
     */
    private var selectedSector: Sector = Sector.EMPTY
    /**
     * Assigned only when the sector list loads successfully. The drop-down's item listener can use
     * it unchecked because items exist only once this adapter is set, but the end-icon handler
     * must test isInitialized.
     */
    private lateinit var sectorAdapter: SectorAdapter

    override val viewHolderProvider: ViewHolderProvider<Ticket> get() =
        ViewHolderProvider(TicketsViewHolder::class.java, R.layout.element_list_item_01)

    override val recyclerView: RecyclerView get() =
        requireView().findViewById(R.id.recycler_view)

    override val itemDecoration: RecyclerView.ItemDecoration get() =
        MarginItemDecoration(
            horizontal = 20,
            top = 20,
            right = 20,
            bottom = 10
        )

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        checkIfShouldShowRatingDialog()
        // Only the drop-down's look is set up here; its click and filter behaviour is wired in
        // initializeViewListeners.
        val sectorView = requireView().findViewById<AutoCompleteTextView>(R.id.category)
        sectorView?.setDropDownBackgroundResource(R.color.filter_selection_background_color)
        sectorView?.threshold = 0
    }

    private fun checkIfShouldShowRatingDialog() {
        // The prompt appears only when the settings view model asks for it. Each button records a
        // RatingState (Rated through openRatingUrl, Delayed or Refused), so the answer can feed
        // the next shouldShowRatingDialog check.
        if (getSettingsViewModel()?.shouldShowRatingDialog() == true) {
            getInfoMessageView()
                ?.withTitle(R.string.app_name)
                ?.withMessage(R.string.rating_text)
                ?.withButtonNames(
                    possitiveButton = android.R.string.ok,
                    negativeButton = R.string.refuse,
                    neutralButton = R.string.later
                )
                ?.showInteractiveDialog(
                    onAction = { openRatingUrl() },
                    onNeutral = { getSettingsViewModel()?.updateRatingState(RatingState.Delayed) },
                    onCancel = { getSettingsViewModel()?.updateRatingState(RatingState.Refused) }
                )
        }
    }

    private fun openRatingUrl() {
        getNavigator().openActivity(
            factory = OpenUriActivityFactory(
                Uri.parse(getString(R.string.shop_url))
            )
        )
        // Marked Rated right after the shop page is requested, whether or not the user actually
        // rates.
        getSettingsViewModel()?.updateRatingState(RatingState.Rated)
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        requireView().findViewById<AppCompatImageView>(R.id.settings)?.setOnClickListener {
            getNavigator().openFragment(
                factory = DefaultFragmentFactory(
                    fragmentClass = SettingsFragment::class.java
                )
            )
        }

        val sectorView = requireView().findViewById<AutoCompleteTextView>(R.id.category)
        // selectedSector is set before loadData so that loadItems sees the new sector and takes
        // the filter branch. The chosen name is written back into the field, then the keyboard is
        // hidden.
        sectorView?.setOnItemClickListener { _, _, position, _ ->
            selectedSector = sectorAdapter.getItem(position) as Sector
            requireView().findViewById<AutoCompleteTextView>(R.id.category)
                ?.setText(selectedSector.sector)
            loadData()
            view.hideKeyboard()
        }

        // The lookup is deferred until first use, which is the very next statement.
        val filterView by lazy<TextInputLayout>(mode = LazyThreadSafetyMode.NONE) {
            requireView().findViewById(R.id.filterBy) }

        // Clearing the field also resets the adapter's filter with an empty constraint so the full
        // sector list is offered again. The guard covers a tap made before sectors have loaded.
        filterView.setEndIconOnClickListener {
            requireView().findViewById<AutoCompleteTextView>(R.id.category)
                ?.setText("")
            if (::sectorAdapter.isInitialized) sectorAdapter.filterSector.filter("")}

        requireView().findViewById<AutoCompleteTextView>(R.id.category).setOnClickListener {
            // Opens the list only while the field is empty, so tapping a field that already shows
            // a sector does not pop the list over it.
            if (sectorView?.text.toString() == "") {
                requireView().findViewById<AutoCompleteTextView>(R.id.category)
                    .showDropDown()
            }
        }

        loadTicketSectors()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from the detail or settings screen refreshes the
        // list for the current sector.
        loadData()
    }

    override fun loadItems(
        shouldRefresh: Boolean,
        onSuccess: (List<Ticket>) -> Unit,
        onError: (String) -> Unit
    ) {
        // Sectors are compared by id, not by instance, to decide between all tickets and a
        // filtered list.
        if (selectedSector.id == Sector.EMPTY.id) {
            loadUserTickets(
                shouldRefresh = shouldRefresh,
                onSuccess = onSuccess,
                onError = onError
            )
        } else {
            filterTicketsBy(onSuccess, onError)
        }
    }

    private fun loadUserTickets(
        shouldRefresh: Boolean,
        onSuccess: (List<Ticket>) -> Unit,
        onError: (String) -> Unit
    ) {
        // Tickets are keyed by the user's id, so the user is loaded first. A user error reaches
        // onError with an empty message.
        getAuthenticationViewModel()?.loadUser { response ->
            when (response) {
                is Response.Success -> {
                    loadTickets(
                        uuid = response.data.id,
                        shouldRefresh = shouldRefresh,
                        onSuccess = onSuccess,
                        onError = onError
                    )
                }
                is Response.Error -> onError("")
            }
        }

    }

    private fun loadTickets(
        uuid: String?,
        shouldRefresh: Boolean,
        onSuccess: (List<Ticket>) -> Unit,
        onError: (String) -> Unit
    ) {
        // A null user id is passed as an empty string rather than skipping the request.
        getTicketsViewModel()?.loadTickets(shouldRefresh, uuid ?: "") { response ->
            when (response) {
                is Response.Success -> {
                    // Newest purchases come first.
                    onSuccess(response.data.sortedByDescending { it.purchaseDate })
                }
                is Response.Error -> onError(response.error?.message ?: "")
            }
        }
    }

    private fun filterTicketsBy(onSuccess: (List<Ticket>) -> Unit, onError: (String) -> Unit) {
        // Builds a single-entry expression keyed "sector". A sector with a null tag filters by an
        // empty string.
        val tagExpression = mapOf<String, String>(
            "sector" to  (selectedSector.tag ?: "")
        )
        // Unlike loadTickets, the filter answers synchronously. When no tickets view model is
        // available, neither callback runs.
        when (val response = getTicketsViewModel()?.filterItemsBy(tagExpression)) {
            is Response.Success -> onSuccess(response.data.sortedByDescending { it.purchaseDate })
            is Response.Error -> onError(response.error?.message ?: "")
            null -> {}
        }
    }

    private fun loadTicketSectors() {
        // On error no adapter is created, so the field offers no sectors and the drop-down
        // listener never fires.
        getTicketsViewModel()?.loadTicketSectors() { response ->
            when (response) {
                is Response.Success -> {
                    // Sectors are sorted by name before the extra entry is put in front, so the
                    // sectors "Pista" and "Grada" appear as the "all my tickets" entry, then
                    // Grada, then Pista.
                    sectorAdapter = SectorAdapter(
                        requireContext(),
                        response.data.sortedBy { it.sector }.toMutableList().apply {
                            // The empty sector is shown first and stands for all of the user's tickets
                            add(0, ((Sector()).apply {
                                tag = getString(R.string.all_my_tickets)
                                sector = getString(R.string.all_my_tickets)
                            }))
                        }
                    )
                    requireView().findViewById<AutoCompleteTextView>(R.id.category)
                        .setAdapter(sectorAdapter)
                }
                is Response.Error -> {}
            }
        }
    }

    override val onItemClickListener: OnItemClickListener get() =
        object : OnItemClickListener {
            override fun onItemClick(view: View, item: Any) {
                // Clicks on anything that is not a Ticket are ignored. The detail screen receives
                // the ticket id under the key "id".
                if (item is Ticket) {
                    getNavigator().openFragment(
                        factory = ExtrasFragmentFactory(
                            fragmentClass = TicketDetailFragment::class.java,
                            extras = Bundle().apply {
                                putString("id", item.id)
                            }
                        )
                    )
                }
            }
        }

    /**
     * The swipe layout doubles as the loading indicator for ListFragment.
     */
    override fun getLoadingView(): View =
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_loading)

    override val noContentView: View get() =
        requireView().findViewById<ImageView>(R.id.error)

    /**
     * Returns a layout resource id, not a view, from which the fragment's view is built.
     */
    override fun getMainView(): Int =
        R.layout.fragment_tickets
}
