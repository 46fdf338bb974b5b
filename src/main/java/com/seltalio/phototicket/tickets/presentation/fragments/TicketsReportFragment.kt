/*
 * Presents a filter form for the user's tickets (sector, type, note type, free text, dates and a
 * price range). On submit it opens ReportResultFragment with the choices as string extras in a
 * Bundle. On each resume it registers itself as the activity's back handler and reloads sectors,
 * types, type notes, the user's tickets and the maximum ticket price through the view models. Each
 * loaded list gets a leading "all" placeholder entry. Two seek bars hold the minimum and maximum
 * price, and a shared listener keeps the minimum below the maximum. The date fields feed minDate
 * and maxDate, which bound each other's picker and are read when the criteria are built.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.seltalio.phototicket.core.presentation.utils.showDateDialog
import com.seltalio.phototicket.main.presentation.fragments.MainContainerFragment
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.presentation.componets.SectorAdapter
import com.seltalio.phototicket.tickets.presentation.componets.TypesNotesViewProvider
import com.seltalio.phototicket.tickets.presentation.componets.TypesViewProvider
import com.frikiplanet.proteo.ItemsArrayAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.NumberFormat
import java.util.Locale

/**
 * Acts as the listener for both price seek bars and, while resumed, as the activity's back
 * handler.
 */
class TicketsReportFragment : BaseFragment(), SeekBar.OnSeekBarChangeListener,
    BaseActivity.OnBackPressedListener {

    /**
     * Symbol of the default locale's currency, appended to the price labels; it falls back to an
     * empty string when the format reports no currency.
     */
    private val currencySymbol = NumberFormat.getCurrencyInstance(Locale.getDefault()).currency?.symbol ?: ""
    /**
     * Assigned only when sectors load successfully, and replaced with a fresh adapter on every
     * reload; code that can run earlier checks isInitialized first.
     */
    private lateinit var sectorAdapter: SectorAdapter

    /**
     * Hold the last item picked from each dropdown; type and type note are reset to their leading
     * placeholder whenever their lists load, while the filter itself reads the fields' text.
     */
    private var selectedSector: Sector? = null
    private var selectedType: TicketType? = null
    private var selectedTypeNote: TicketTypeNote? = null

    /**
     * Lazy because requireContext only works once the fragment is attached; first touched in
     * initializeViewComponents when bound to the type field.
     */
    private val typesAdapter: ItemsArrayAdapter<TicketType> by lazy {
        ItemsArrayAdapter(TypesViewProvider(requireContext()))
    }

    private val typesNotesAdapter: ItemsArrayAdapter<TicketTypeNote> by lazy {
        ItemsArrayAdapter(TypesNotesViewProvider(requireContext()))
    }

    override fun getMainView() = R.layout.fragment_ticket_report

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        // A threshold of 0 lets the sector dropdown open with no typed text, which the click
        // listener in initializeOnSectorSelected relies on.
        requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.apply {
            setDropDownBackgroundResource(R.color.filter_selection_background_color)
            threshold = 0
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.type)?.setAdapter(typesAdapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.setAdapter(typesNotesAdapter)
        // Both amount labels start at 0 until the maximum ticket price is known.
        requireView().findViewById<AppCompatTextView>(R.id.minimum_amount)?.text = "0"
        requireView().findViewById<AppCompatTextView>(R.id.maximum_amount)?.text = "0"
        // In the top bar the back arrow is hidden, while the settings action and the logo are
        // shown.
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.logo)?.visibility = View.VISIBLE
        clearDatesButton()
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)
        initializeOnSectorSelected(view)
        initializeOnTypeSelected()
        initializeOnTypeNoteSelected()
        requireView().findViewById<TextInputEditText>(R.id.from)?.apply {
            // The start date picker receives maxDate as its upper limit, and the listener object
            // is given this fragment to act on the picked date.
            setOnClickListener { requireView().findViewById<TextInputEditText>(R.id.from)?.showDateDialog("dd-MM-yyyy", maxDate = maxDate, onPickDatesListener = TicketsReportFragmentInitializeViewListenersClosure1x1(this@TicketsReportFragment)) }
        }
        requireView().findViewById<TextInputEditText>(R.id.to)?.apply {
            // The end date picker receives minDate as its lower limit.
            setOnClickListener { requireView().findViewById<TextInputEditText>(R.id.to)?.showDateDialog("dd-MM-yyyy", minDate = minDate, onPickDatesListener = TicketsReportFragmentInitializeViewListenersClosure2x1(this@TicketsReportFragment)) }
        }
        // The end icon drops the stored bound as well as the text, so neither the criteria nor the
        // other picker still see the old date.
        requireView().findViewById<TextInputLayout>(R.id.from_container)?.setEndIconOnClickListener {
            minDate = null
            requireView().findViewById<TextInputEditText>(R.id.from)?.text?.clear()
        }
        requireView().findViewById<TextInputLayout>(R.id.to_container)?.setEndIconOnClickListener {
            maxDate = null
            requireView().findViewById<TextInputEditText>(R.id.to)?.text?.clear()
        }
        // Both price bars share this fragment as listener; checkPriceRanges tells them apart by
        // comparing the bar passed in.
        requireView().findViewById<AppCompatSeekBar>(R.id.minimum_amount_value)?.setOnSeekBarChangeListener(this)
        requireView().findViewById<AppCompatSeekBar>(R.id.maximum_amount_value)?.setOnSeekBarChangeListener(this)
        requireView().findViewById<AppCompatButton>(R.id.filter)?.setOnClickListener {
            it.hideKeyboard()
            doFilter()
        }
        // Pressing Done on the keyboard in the sector field runs the same filter as the button;
        // returning false lets the view carry on with its default handling.
        requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE)
                doFilter()
            return@setOnEditorActionListener false
        }
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.setOnClickListener {
            navigator.openFragment(DefaultFragmentFactory(SettingsFragment::class.java))
        }
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun initializeOnSectorSelected(view: View) {
        // Picking a sector shows its tag in the field, then reloads sectors, which builds a fresh
        // adapter holding the full list again.
        requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.setOnItemClickListener { _, _, position, _ ->
            selectedSector = sectorAdapter.getItem(position) as Sector
            requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.setText(selectedSector?.tag)
            loadTicketSectors()
            view.hideKeyboard()
        }
        // The clear icon empties the field and resets the adapter's filter so every sector shows
        // again; the guard covers taps made before sectors have loaded.
        requireView().findViewById<TextInputLayout>(R.id.sector_container).setEndIconOnClickListener {
            requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.setText("")
            if (::sectorAdapter.isInitialized) sectorAdapter.filterSector.filter("")
        }
        // Tapping an empty sector field opens the full dropdown; when text is present, the normal
        // filtering is left alone.
        requireView().findViewById<AutoCompleteTextView>(R.id.sector).setOnClickListener {
            val text = requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.text?.toString()
            if(text == "")
                requireView().findViewById<AutoCompleteTextView>(R.id.sector).showDropDown()
        }
    }

    private fun initializeOnTypeSelected() {
        // Stores the chosen type and shows its tag; that text, not the stored object, is what
        // buildCriteria reads.
        requireView().findViewById<AutoCompleteTextView>(R.id.type)?.setOnItemClickListener { _, _, position, _ ->
            selectedType = typesAdapter.getItem(position)
            requireView().findViewById<AutoCompleteTextView>(R.id.type)?.setText(selectedType?.tag)
        }
    }

    private fun initializeOnTypeNoteSelected() {
        requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.setOnItemClickListener { _, _, position, _ ->
            selectedTypeNote = typesNotesAdapter.getItem(position)
            requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.setText(selectedTypeNote?.tag)
        }
    }

    /**
     * Becomes the activity's back handler while visible and reloads all data every time the
     * fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.setOnBackPressedListener(this)
        loadData()
    }

    override fun onPause() {
        (activity as? BaseActivity)?.setOnBackPressedListener(parentFragment as? MainContainerFragment)
        super.onPause()
    }

    /**
     * Starts every load. The maximum price is read once now and again after the user's tickets
     * arrive, so the price bars follow the latest ticket data.
     */
    override fun loadData(shouldRefresh: Boolean) {
        loadTicketSectors()
        loadTicketTypes()
        loadTicketTypesNotes()
        loadUserTickets(shouldRefresh, { loadMaximumTicketPrice() }, TicketsReportFragmentLoadDataClosure2)
        loadMaximumTicketPrice()
    }

    private fun loadMaximumTicketPrice() {
        // Only a successful result changes the bars. The integer part plus one becomes the top of
        // both bars, e.g. a maximum price of 49.99 gives 50; the maximum bar jumps to that top,
        // while the minimum bar keeps its progress.
        val maximumTicketPrice = ticketsViewModel?.loadTicketMaximumPrice()
        if(maximumTicketPrice is Response.Success){
            val max = maximumTicketPrice.data.toInt() + 1
            requireView().findViewById<AppCompatSeekBar>(R.id.maximum_amount_value)?.max        = max
            requireView().findViewById<AppCompatSeekBar>(R.id.maximum_amount_value)?.progress   = max
            requireView().findViewById<AppCompatSeekBar>(R.id.minimum_amount_value)?.max        = max
        }
    }

    private fun loadTicketSectors() {
        ticketsViewModel?.loadTicketSectors {
            if(it is Response.Success)
            {
                // The placeholder meaning all tickets is inserted at index 0 after sorting, so it
                // always stays first; buildCriteria turns its text back into an empty sector
                // criterion.
                val sectors = it.data.sortedWith(TicketsReportFragmentLoadTicketSectorsInvokeInlinedSortedByClosure1x1<Sector>()).toMutableList().apply {
                    add(0, Sector.EMPTY.copy().apply {
                        tag = getString(R.string.all_my_tickets)
                        sector = getString(R.string.all_my_tickets)
                    })
                }
                sectorAdapter = SectorAdapter(requireContext(), sectors)
                requireView().findViewById<AutoCompleteTextView>(R.id.sector).setAdapter(sectorAdapter)
            }
        }
    }

    private fun loadTicketTypes() {
        ticketsViewModel?.loadTicketTypes {
            if(it is Response.Success)
            {
                val types = it.data.toMutableList().apply {
                    // A copy of the empty type, labelled as all tickets, is preselected below so
                    // the type field never starts blank.
                    add(0, TicketType.EMPTY.copy().apply {
                        tag = getString(R.string.all_my_tickets)
                        type = getString(R.string.all_my_tickets)
                    })
                }
                typesAdapter.showItems(types)
                selectedType = typesAdapter.getItem(0)
                requireView().findViewById<AutoCompleteTextView>(R.id.type)?.setText(selectedType?.tag)
            }
        }
    }

    private fun loadTicketTypesNotes() {
        ticketsViewModel?.loadTicketTypesNotes {
            if(it is Response.Success)
            {
                val types = it.data.toMutableList().apply {
                    // The note placeholder uses its own "all the notes" label, which buildCriteria
                    // compares against separately.
                    add(0, TicketTypeNote.EMPTY.copy().apply {
                        tag = getString(R.string.all_the_notes)
                        type = getString(R.string.all_the_notes)
                    })
                }
                typesNotesAdapter.showItems(types)
                selectedTypeNote = typesNotesAdapter.getItem(0)
                requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.setText(selectedTypeNote?.tag)
            }
        }
    }

    private fun loadUserTickets(
        shouldRefresh: Boolean,
        onLoadTickets: (List<Ticket>) -> Unit,
        onError: (String) -> Unit) {
        // Tickets are loaded for the signed-in user's id. An error reports an empty message, and
        // any other response state is ignored.
        authenticationViewModel?.loadUser {
            when (it) {
                is Response.Success ->
                    loadTickets(it.data.id, shouldRefresh, onLoadTickets, onError)
                is Response.Error ->
                    onError("")
                else -> {
                    //Skip this case
                }
            }
        }
    }

    private fun loadTickets(
        userId:         String?,
        shouldRefresh:  Boolean,
        onLoadTickets:  (List<Ticket>) -> Unit,
        onError:        (String) -> Unit) {
        // A missing user id is passed on as an empty string.
        ticketsViewModel?.loadTickets(shouldRefresh, userId ?: "", TicketsReportFragmentLoadTicketsClosure(onLoadTickets, onError))
    }

    /**
     * Fires for user drags and for programmatic changes, so a correction made in checkPriceRanges
     * calls back here for the other bar; that second pass finds the range ordered and only
     * refreshes the labels.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        seekBar?.run {
            checkPriceRanges(this)
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.run {
            checkPriceRanges(this)
        }
    }

    /**
     * Equal values count as a clash, so after correction the minimum stays strictly below the
     * maximum.
     */
    private fun checkPriceRanges(seekBar: SeekBar) {
        val minValue = requireView().findViewById<AppCompatSeekBar>(R.id.minimum_amount_value).progress
        val maxValue = requireView().findViewById<AppCompatSeekBar>(R.id.maximum_amount_value).progress
        if (minValue >= maxValue) {
            readjustPriceRanges(seekBar, minValue, maxValue)
        }
        updatePricesTextViews()
    }

    private fun readjustPriceRanges(
        seekBar:    SeekBar,
        minValue:   Int,
        maxValue:   Int) {
        // Cases are checked in order. Both bars at zero push the maximum to 1. A maximum at the
        // top of its bar pulls the minimum to one below it. Otherwise the bar not being moved is
        // pushed away.
        when {
            minValue == 0 ->
                requireView().findViewById<AppCompatSeekBar>(R.id.maximum_amount_value).progress = 1
            maxValue == requireView().findViewById<AppCompatSeekBar>(R.id.maximum_amount_value).max ->
                requireView().findViewById<AppCompatSeekBar>(R.id.minimum_amount_value).progress = maxValue - 1
            else ->
                setRelativePriceProgress(seekBar, minValue, maxValue)
        }
    }

    private fun setRelativePriceProgress(
        seekBar:    SeekBar,
        minValue:   Int,
        maxValue:   Int) {
        // The distance needed to restore a gap of one. For example, minimum 30 and maximum 25 give
        // 6: moving the minimum lifts the maximum to 31, and moving the maximum drops the minimum
        // to 24.
        val difference  = minValue - maxValue + 1
        if(seekBar == requireView().findViewById<AppCompatSeekBar>(R.id.minimum_amount_value))
            requireView().findViewById<AppCompatSeekBar>(R.id.maximum_amount_value).incrementProgressBy(difference)
        else
            requireView().findViewById<AppCompatSeekBar>(R.id.minimum_amount_value).incrementProgressBy(-difference)
    }

    /**
     * Labels show the raw progress, a space and the currency symbol, with no decimal part.
     */
    private fun updatePricesTextViews() {
        val minValue = requireView().findViewById<AppCompatSeekBar>(R.id.minimum_amount_value).progress
        requireView().findViewById<AppCompatTextView>(R.id.minimum_amount_current).text = "$minValue $currencySymbol"
        val maxValue = requireView().findViewById<AppCompatSeekBar>(R.id.maximum_amount_value).progress
        requireView().findViewById<AppCompatTextView>(R.id.maximum_amount_current).text = "$maxValue $currencySymbol"
    }

    private fun doFilter() {
        showFilterResult()
    }

    private fun showFilterResult() {
        // Each criterion becomes a string extra under its own key for ReportResultFragment; map is
        // used only to call putString for every entry.
        val filterData = buildCriteria()
        navigator.openFragment(
                ExtrasFragmentFactory(
                        ReportResultFragment::class.java,
                        filterData.let { data -> Bundle().apply { data.map { putString(it.key, it.value) } } }))
    }

    private fun buildCriteria(): Map<String, String> {
        Log.d("_dev", "BUILD_CRITERIA: MinDate: $minDate - MaxDate: $maxDate")
        // Every value is a string, and an empty one means no criterion: amounts are the bar
        // progress, and dates are the stored Long values written as text.
        val text        = requireView().findViewById<TextInputEditText>(R.id.all_fields)?.text?.toString() ?: ""
        val minAmount   = requireView().findViewById<AppCompatSeekBar>(R.id.minimum_amount_value)?.progress?.toString() ?: ""
        val maxAmount   = requireView().findViewById<AppCompatSeekBar>(R.id.maximum_amount_value)?.progress?.toString() ?: ""
        val minDateLong = minDate?.toString() ?: ""
        val maxDateLong = maxDate?.toString() ?: ""
        val type        = requireView().findViewById<AutoCompleteTextView>(R.id.type)?.text?.toString()
        // Placeholder texts from the dropdowns map to empty criteria; any other text in the field
        // is passed on as it stands.
        val typeCriterion = if(type == getString(R.string.all_my_tickets)) "" else type ?: ""
        val typeNote    = requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.text?.toString()
        val typeNoteCriterion = if(typeNote == getString(R.string.all_the_notes)) "" else typeNote ?: ""
        val sector      = requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.text?.toString()
        val sectorCriterion = if(sector == getString(R.string.all_my_tickets)) "" else sector ?: ""
        // The key "type" appears twice; mapOf keeps the last value for a repeated key, so "type"
        // carries typeCriterion.
        return mapOf(
            "text"      to text,
            "minAmount" to minAmount,
            "maxAmount" to maxAmount,
            "minDate"   to minDateLong,
            "maxDate"   to maxDateLong,
            "type"      to (type ?: ""),
            "type"      to typeCriterion,
            "typeNote"  to typeNoteCriterion,
            "sector"    to sectorCriterion)
    }

    /**
     * Returns true, consuming the press, while the results container is visible; otherwise the
     * parent container decides, and any other parent lets the press through.
     */
    override fun onBackPressed(): Boolean {
        if (requireView().findViewById<ConstraintLayout>(R.id.results_container)?.visibility == View.VISIBLE)
            return true
        else return if(parentFragment is MainContainerFragment) {
            (parentFragment as MainContainerFragment).onBackPressed()
        } else false
    }

    private fun clearDatesButton() {
        // Clears both stored bounds and both date fields in one tap.
        requireView().findViewById<AppCompatImageView>(R.id.clear_dates).setOnClickListener {
            minDate = null
            maxDate = null
            requireView().findViewById<TextInputEditText>(R.id.from).setText("")
            requireView().findViewById<TextInputEditText>(R.id.to).setText("")
        }
    }

    companion object {
        const val FILTER_DATA = "FILTER_DATA"
    }

    /**
     * Date bounds that are read into the criteria and passed as each picker's limit; null leaves
     * the date criterion empty.
     */
    var minDate: Long? = null

    var maxDate: Long? = null
}
