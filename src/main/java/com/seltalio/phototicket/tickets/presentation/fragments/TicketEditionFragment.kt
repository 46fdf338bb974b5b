/*
 * Edits a single stored ticket through a form of text fields and dropdowns. On start it loads
 * sectors, types, type notes and validities into adapters, and only a successful validities load
 * goes on to fetch the ticket detail and fill the form. Typing in the locality and commerce fields
 * starts remote searches that refill their suggestion lists. The save button checks the required
 * fields and the sync state, loads the user, copies the form onto the view model's current ticket
 * and saves it. Images from the gallery (images or PDFs) or the camera pass through a cropper and
 * are appended to the shown ticket's image list, capped at four. When not in edition mode, leaving
 * asks to abort and deletes the local ticket.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.camera.presentation.activities.CameraActivity
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.OpenCropperActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.OpenDocumentActivityFactory
import com.seltalio.phototicket.core.presentation.utils.buildUriFromFile
import com.seltalio.phototicket.core.presentation.utils.getFormattedDate
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.seltalio.phototicket.core.presentation.utils.showDateDialog
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity
import com.seltalio.phototicket.tickets.presentation.componets.EstablismentsViewProvider
import com.seltalio.phototicket.tickets.presentation.componets.LocalitiesViewProvider
import com.seltalio.phototicket.tickets.presentation.componets.SectorAdapter
import com.seltalio.phototicket.tickets.presentation.componets.TypesNotesViewProvider
import com.seltalio.phototicket.tickets.presentation.componets.TypesViewProvider
import com.seltalio.phototicket.tickets.presentation.componets.ValiditiesViewProvider
import com.frikiplanet.proteo.ItemsArrayAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Registers itself as the activity's back-press listener only between onResume and onPause, so
 * back presses reach it only while it is in the foreground.
 */
class TicketEditionFragment: BaseFragment(), BaseActivity.OnBackPressedListener {

    companion object{

        /**
         * Argument key. A false value, which includes a bundle without the key, means the creation
         * flow: back and the left action ask to abort and delete. True turns on the sync check
         * that can block saving.
         */
        const val EDITION_MODE = "edition_mode"
    }

    /**
     * Lazy because requireContext() needs an attached fragment. Each adapter is built on first
     * use, which happens in initializeViewComponents when it is attached to its field.
     */
    private val localitiesAdapter: ItemsArrayAdapter<String> by lazy { ItemsArrayAdapter(LocalitiesViewProvider(requireContext())) }
    private val establishmentsAdapter: ItemsArrayAdapter<Pair<String, String>> by lazy { ItemsArrayAdapter(EstablismentsViewProvider(requireContext())) }
    private val typesAdapter: ItemsArrayAdapter<TicketType> by lazy { ItemsArrayAdapter(TypesViewProvider(requireContext())) }
    private val typesNotesAdapter: ItemsArrayAdapter<TicketTypeNote> by lazy { ItemsArrayAdapter(TypesNotesViewProvider(requireContext())) }
    private val validitiesAdapter : ItemsArrayAdapter<Validity> by lazy { ItemsArrayAdapter(ValiditiesViewProvider(requireContext())) }


    /**
     * Assigned in loadTicketSectors on every successful load, replacing the previous instance; the
     * sector end-icon handler checks isInitialized before using it.
     */
    private lateinit var sectorAdapter : SectorAdapter

    /**
     * The three selections below start as the first adapter item after each load, are overridden
     * by the ticket's own values in showTicketDetail, and are read by buildTicket.
     */
    private var selectedType: TicketType? = null
    private var selectedTypeNote: TicketTypeNote? = null
    private var selectedValidity: Validity? = null
    /**
     * Ticket last passed to showTicketDetail. Its images list is the one that cropped images are
     * appended to and that buildTicket copies onto the saved ticket.
     */
    private var actualTicket: Ticket? = null

    /**
     * Taken from the "id" argument and left empty when it is missing. Used both to load the detail
     * and to delete the local ticket.
     */
    private var ticketId: String = ""

    /**
     * Fallback shown in the purchase date field when the ticket has no purchase date.
     */
    private var todayDate: String? = null

    /**
     * Uses the same "dd-MM-yyyy" pattern as the date dialog and the parser in buildTicket, so the
     * fallback text can be parsed back on save.
     */
    val sdf = SimpleDateFormat("dd-MM-yyyy")

    override fun getMainView(): Int = R.layout.fragment_ticket_edition

    /**
     * Busy flags: set before a search call and cleared in its callback, so text changes made while
     * a search is in flight start no new search.
     */
    private var searchingLocations: AtomicBoolean = AtomicBoolean(false)
    private var searchingEstablishments: AtomicBoolean = AtomicBoolean(false)

    /**
     * Sector.EMPTY stands for no choice; this value is copied as is into ticket.sector on save.
     */
    private var selectedSector: Sector = Sector.EMPTY

    /**
     * Only sets up views and attaches adapters; the sector adapter is attached later, once sectors
     * have loaded.
     */
    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)

        todayDate = sdf.format(Date())

        // Starts disabled; checkRequiredFields, run after the detail is shown, decides the real
        // state.
        this.requireView().findViewById<AppCompatButton>(R.id.edit)?.isEnabled = false

        this.requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.apply {
            visibility = View.VISIBLE
        }

        this.requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.logo)?.apply {
            visibility = View.VISIBLE
        }

        this.requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.apply {
            visibility = View.VISIBLE
        }

        this.requireView().findViewById<AutoCompleteTextView>(R.id.locality)?.setAdapter(localitiesAdapter)
        this.requireView().findViewById<AutoCompleteTextView>(R.id.commerce)?.setAdapter(establishmentsAdapter)
        this.requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.apply {
            setDropDownBackgroundResource(R.color.filter_selection_background_color)
            // A threshold of 0 lets the sector dropdown open with empty text (see the click
            // handler in initializeOnSectorSelected).
            threshold = 0
        }
        this.requireView().findViewById<AutoCompleteTextView>(R.id.type)?.setAdapter(typesAdapter)
        this.requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.setAdapter(typesNotesAdapter)
        this.requireView().findViewById<AutoCompleteTextView>(R.id.warranty)?.setAdapter(validitiesAdapter)

    }

    /**
     * Locality and commerce listeners are not set here; showTicketDetail adds them after filling
     * the form.
     */
    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        // The amount is not a required field, but each edit still recomputes the required-field
        // errors and the button state.
        this.requireView().findViewById<TextInputEditText>(R.id.amount)?.apply {
            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(text: Editable?) { checkRequiredFields() }
            })
        }

        this.requireView().findViewById<TextInputEditText>(R.id.purchase_date)?.apply {
            setOnClickListener { this@TicketEditionFragment.requireView().findViewById<TextInputEditText>(R.id.purchase_date)?.let { text ->
                text.showDateDialog("dd-MM-yyyy", onPickDatesListener = TicketEditionFragmentInitializeViewListenersClosure2x1(this@TicketEditionFragment)) } }
        }

        // This handler can be replaced by showNotSyncToastAndDisable, after which a click only
        // shows a message.
        this.requireView().findViewById<AppCompatButton>(R.id.edit)?.setOnClickListener {
            hideKeyboard(it)
            loadUserAndSaveTicket()
        }

        this.requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.apply {
            setOnClickListener {
                // Compares with false on purpose: with null arguments the result is null, which
                // goes to the plain close branch instead of the abort dialog.
                if (this@TicketEditionFragment.arguments?.getBoolean(EDITION_MODE) == false) showCancelMessageAndClose() else navigator.closeCurrentFragment()
            }
        }

        this.requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.apply {
            setOnClickListener { navigator.openFragment(DefaultFragmentFactory(SettingsFragment::class.java)) }
        }

        // Sector, type, type note and validity selections work before the detail loads, because
        // their handlers only depend on adapters.
        initializeOnSectorSelected()
        initializeOnTypeSelected()
        initializeOnTypeNoteSelected()
        initializeOnValiditySelected()
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.setOnBackPressedListener(this)
    }

    override fun onPause() {
        (activity as? BaseActivity)?.setOnBackPressedListener(null)
        super.onPause()
    }

    override fun checkArguments() {
        // A missing id leaves ticketId empty, and loadData still runs.
        arguments?.getString("id")?.let { ticketId = it }
        loadData()
    }

    /**
     * shouldRefresh is ignored. The four loads run independently and only the validities callback
     * chains into loadTicketDetail, so if validities fail the form is never filled. The other
     * three are not awaited before the detail is shown.
     */
    override fun loadData(shouldRefresh: Boolean) {

        loadTicketSectors()
        loadTicketTypes()
        loadTicketTypesNotes()
        loadTicketValidities()
    }

    /**
     * A load failure shows a message and closes the screen, so the form is never left open without
     * data.
     */
    private fun loadTicketDetail() {
        getTicketsViewModel()?.loadTicketDetail(ticketId) {
            when(it) {
                is Response.Success -> { showTicketDetail(it.data) }
                is Response.Error -> {
                    getInfoMessageView()?.showFadeMessage(getString(R.string.unable_to_load_ticket_detail))
                    navigator.closeCurrentFragment()
                }
            }
        }
    }

    private fun loadTicketSectors() {
        getTicketsViewModel()?.loadTicketSectors {
            when(it) {

                is Response.Success -> {
                    // A new adapter is built on each success with the sectors sorted by the given
                    // comparator. Picking a sector calls this method again, so the adapter, and
                    // any filter on it, is replaced after every pick.
                    sectorAdapter = SectorAdapter(context = requireContext(), sectors = it.data.sortedWith(TicketEditionFragmentLoadTicketSectorsInvokeInlinedSortedByClosure1x1()).toMutableList())
                    requireView().findViewById<AutoCompleteTextView>(R.id.sector).setAdapter(sectorAdapter)
                }
                is Response.Error -> {}
            }
        }
    }

    private fun loadTicketTypes() {
        getTicketsViewModel()?.loadTicketTypes {
            when(it) {

                is Response.Success -> {
                    typesAdapter.showItems(it.data)
                    // Default selection until the ticket's own type, or a pick by the user,
                    // replaces it.
                    selectedType = typesAdapter.getItem(0)
                }
                is Response.Error -> {}
            }
        }
    }

    private fun loadTicketTypesNotes() {
        getTicketsViewModel()?.loadTicketTypesNotes {
            when(it) {

                is Response.Success -> {
                    typesNotesAdapter.showItems(it.data)
                    selectedTypeNote = typesNotesAdapter.getItem(0)
                }
                is Response.Error -> {}
            }
        }
    }

    private fun loadTicketValidities() {
        getTicketsViewModel()?.loadTicketValidities {
            when(it) {

                is Response.Success -> {
                    validitiesAdapter.showItems(it.data)
                    selectedValidity = validitiesAdapter.getItem(0)
                    // Runs only here, so the ticket detail loads after validities and, in most
                    // cases, after the other adapters hold items.
                    loadTicketDetail()
                }
                is Response.Error -> {}
            }
        }
    }

    /**
     * Fills every field from the ticket. Text fields prefer the linked object's tag and fall back
     * to the free-text "other" value when the tag is empty or the object is null. Example for
     * type: tag "" with otherType "" shows "Particular"; a null type with otherType "X" shows "X".
     * The ticket is stored in actualTicket for the image flow.
     */
    private fun showTicketDetail(ticket: Ticket) {

        controlSyncFinishedtoEdit(ticket = ticket)
        actualTicket = ticket

        this.requireView().findViewById<AutoCompleteTextView>(R.id.locality)?.apply { setText(ticket.locality?.tag?.ifEmpty { ticket.otherLocality } ?: ticket.otherLocality)  }
        this.requireView().findViewById<AutoCompleteTextView>(R.id.commerce)?.apply { setText(ticket.commerce?.tag?.ifEmpty { ticket.otherCommerce } ?: ticket.otherCommerce)}
        // A zero amount shows as empty. A null amount passes the check, and null?.toString() sets
        // no text.
        this.requireView().findViewById<TextInputEditText>(R.id.amount)?.apply { setText(if (ticket.amount != 0.0) ticket.amount?.toString() else "")  }
        // The suffix is the currency symbol of the device's default locale, not a value from the
        // ticket.
        this.requireView().findViewById<TextInputLayout>(R.id.amount_container)?.apply { suffixText = NumberFormat.getCurrencyInstance(Locale.getDefault()).currency?.symbol }
        this.requireView().findViewById<TextInputEditText>(R.id.name)?.apply { setText(ticket.name) }
        this.requireView().findViewById<AutoCompleteTextView>(R.id.type)?.apply { setText(ticket.type?.tag?.ifEmpty { ticket.otherType?.takeIf { it.isNotEmpty() } ?: "Particular" } ?: ticket.otherType?.ifEmpty { "Particular" } ?: "Particular")  }
        this.requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.apply { setText(ticket.typeNote?.tag?.ifEmpty { ticket.otherTypeNote?.takeIf { it.isNotEmpty() } ?: "Gasto" } ?: ticket.otherTypeNote?.ifEmpty { "Gasto" } ?: "Gasto")  }
        this.requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.apply { setText(ticket.sector?.tag?.ifEmpty { ticket.otherSector } ?: ticket.otherSector) }
        this.requireView().findViewById<TextInputEditText>(R.id.purchase_date)?.apply { setText(ticket.purchaseDate?.getFormattedDate("dd-MM-yyyy") ?: todayDate) }


        // The warranty field shows only the validity tag, falling back to "No Avisarme"; unlike
        // the other fields, it has no free-text fallback.
        val warranty: String = ticket.validity?.tag?.ifEmpty { "No Avisarme" } ?: "No Avisarme"

        this.requireView().findViewById<AutoCompleteTextView>(R.id.warranty)?.apply { setText(warranty)}
        this.requireView().findViewById<TextInputEditText>(R.id.observations)?.apply { setText(ticket.observations) }

        this.requireView().findViewById<TextInputEditText>(R.id.images)?.apply { setText(getString(R.string.images_attached, "${ticket.images?.size}")) }

        // EMPTY sentinels fall back to the first adapter item. A null type, note or validity is
        // not equal to EMPTY, so the selection becomes null and buildTicket later replaces it with
        // the first item.
        selectedSector = ticket.sector ?: Sector.EMPTY
        selectedType = if (ticket.type != TicketType.EMPTY) ticket.type else typesAdapter.getItem(0)
        selectedTypeNote = if (ticket.typeNote != TicketTypeNote.EMPTY) ticket.typeNote else typesNotesAdapter.getItem(0)
        selectedValidity = if (ticket.validity != Validity.EMPTY) ticket.validity else validitiesAdapter.getItem(0)

        checkRequiredFields()

        // The text watchers are added after the setText calls above, so filling the form
        // programmatically starts no locality or establishment search.
        initializeOnLocalitySelected()
        initializeOnLocalityChanged()
        initializeOnEstablishmentSelected()
        initializeOnEstablishmentChanged()
        initializeOnImagesSelected(ticket.images?.size)
    }

    /**
     * Runs only in edition mode. The button is enabled only when the ticket's syncAction and that
     * of every image are NONE. Otherwise the button is disabled and its click handler is swapped.
     * checkRequiredFields later recomputes isEnabled from the required fields alone, so the
     * swapped listener is what keeps the save from running.
     */
    private fun controlSyncFinishedtoEdit(ticket: Ticket) {
        if (arguments?.getBoolean(EDITION_MODE) == true) {
            val isEnable = ticket.syncAction.name == "NONE"
            if (isEnable) {
                requireView().findViewById<AppCompatButton>(R.id.edit).isEnabled = true
            } else {
                requireView().findViewById<AppCompatButton>(R.id.edit).isEnabled = false
            }
            ticket.images!!.forEach {
                if (it.syncAction.name != "NONE") {
                    requireView().findViewById<AppCompatButton>(R.id.edit).isEnabled = false
                }
            }
            if (!requireView().findViewById<AppCompatButton>(R.id.edit).isEnabled) {
                showNotSyncToastAndDisable()
            }
        }
    }

    /**
     * Dims the button and replaces the save handler with one that only shows the sync_not_done
     * message.
     */
    private fun showNotSyncToastAndDisable() {
        requireView().findViewById<AppCompatButton>(R.id.edit).alpha = 0.5f
        requireView().findViewById<AppCompatButton>(R.id.edit).isClickable = false
        requireView().findViewById<AppCompatButton>(R.id.edit)?.setOnClickListener {
            getInfoMessageView()?.showFadeMessage(getString(R.string.sync_not_done))
        }
    }

    /**
     * Locality and commerce are the only required fields. An empty one gets an error on its
     * container, and the button is enabled only when neither container has an error. For example,
     * locality "abc" with an empty commerce leaves the commerce error set, disables the button and
     * returns false. It also returns false when the button view is missing.
     */
    internal fun checkRequiredFields(): Boolean {
        requireView().findViewById<TextInputLayout>(R.id.locality_container)?.apply {
            error = if (requireView().findViewById<AutoCompleteTextView>(R.id.locality)?.text.isNullOrEmpty())
                getString(R.string.this_field_is_required_field) else null
        }

        requireView().findViewById<TextInputLayout>(R.id.commerce_container)?.apply {
            error = if (requireView().findViewById<AutoCompleteTextView>(R.id.commerce)?.text.isNullOrEmpty())
                getString(R.string.this_field_is_required_field) else null
        }


        requireView().findViewById<AppCompatButton>(R.id.edit)
            ?.apply { isEnabled = requireView().findViewById<TextInputLayout>(R.id.locality_container)?.error == null && requireView().findViewById<TextInputLayout>(R.id.commerce_container)?.error == null }

        return requireView().findViewById<AppCompatButton>(R.id.edit)?.isEnabled ?: false
    }

    private fun initializeOnLocalitySelected() {
        // The setText call here also reaches the locality text watcher, so a chosen name whose
        // length is a multiple of three and above two starts a new search.
        requireView().findViewById<AutoCompleteTextView>(R.id.locality)?.setOnItemClickListener { _, _, i, _ ->
            requireView().findViewById<AutoCompleteTextView>(R.id.locality)?.setText(localitiesAdapter.getItem(i))
            checkRequiredFields()
            // Moves focus to commerce, the next required field.
            requireView().findViewById<AutoCompleteTextView>(R.id.commerce)?.requestFocus()
        }
    }

    private fun initializeOnLocalityChanged() {
        requireView().findViewById<AutoCompleteTextView>(R.id.locality)?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {

                text?.let {
                    // Searches only at lengths 3, 6, 9 and so on: typing "abcd" searches once at
                    // "abc", and again only after reaching six characters. Deleting back to a
                    // qualifying length also searches, unless a search is still running.
                    if (it.length > 2 && it.length % 3 == 0 && !searchingLocations.get()) searchLocations(it.toString())
                }

                checkRequiredFields()
            }
        })
    }

    private fun searchLocations(by: String) {

        // Marked busy before the call; the callback clears the flag for both success and error.
        searchingLocations.getAndSet(true)

        getLocationViewModel()?.searchLocalities(by) {
            searchingLocations.getAndSet(false)
            when(it){

                is Response.Success -> {
                    localitiesAdapter.showItems(it.data)
                }
                is Response.Error -> {}
            }
        }
    }

    private fun initializeOnEstablishmentSelected() {
        // Adapter items are pairs of an id (first), used to fetch coordinates, and a display name
        // (second), which is written into the field.
        requireView().findViewById<AutoCompleteTextView>(R.id.commerce)?.setOnItemClickListener { _, _, i, _ ->
            val item = establishmentsAdapter.getItem(i)
            requireView().findViewById<AutoCompleteTextView>(R.id.commerce)?.setText(item.second)
            // The coordinates go into the view model's currentTicket, the same object that
            // buildTicket fills and saves. They reach the save only if this response arrives
            // before the save.
            loadEstablishmentCoordinates(item.first)

            checkRequiredFields()
            requireView().findViewById<TextInputEditText>(R.id.amount)?.requestFocus()
        }
    }

    private fun loadEstablishmentCoordinates(establishmentId: String){
        getLocationViewModel()?.loadEstablishmentCoordinates(establishmentId) {

            when (it) {
                is Response.Success -> { getTicketsViewModel()?.currentTicket?.coordinates = it.data }
                is Response.Error -> {}
            }
        }
    }

    private fun initializeOnEstablishmentChanged() {
        requireView().findViewById<AutoCompleteTextView>(R.id.commerce)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {

                text?.let {
                    // Uses the same length and busy rules as the locality search: lengths 3, 6, 9
                    // and so on, and no new search while one is running.
                    if (it.length > 2 && it.length % 3 == 0 && !searchingEstablishments.get()) searchEstablishments(it.toString())
                }

                checkRequiredFields()
            }
        })
    }

    private fun searchEstablishments(by: String) {

        searchingEstablishments.getAndSet(true)

        // The establishment search is narrowed by whatever is currently typed in the locality
        // field, even if no suggestion was picked.
        getLocationViewModel()?.searchEstablishments(by, requireView().findViewById<AutoCompleteTextView>(R.id.locality).text.toString()) {
            searchingEstablishments.getAndSet(false)
            when(it){

                is Response.Success -> { establishmentsAdapter.showItems(it.data) }
                is Response.Error -> {}
            }

        }
    }

    private fun initializeOnSectorSelected() {

        requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.setOnItemClickListener { _, _, i, _ ->
            selectedSector = sectorAdapter.getItem(i) as Sector
            requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.setText(selectedSector.tag)
            // Reloads and rebuilds the sector adapter after each pick, resetting any filtering the
            // typed text applied.
            loadTicketSectors()
            view?.let { hideKeyboard(it) }
        }

        // Clearing only empties the text and resets the filter; selectedSector keeps its last
        // value and is still saved.
        requireView().findViewById<TextInputLayout>(R.id.sector_container).setEndIconOnClickListener {
            requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.setText("")
            if (::sectorAdapter.isInitialized) sectorAdapter.filterSector.filter("")
        }

        requireView().findViewById<AutoCompleteTextView>(R.id.sector).setOnClickListener{
            // Opens the full list on click only when the field is empty; with text, the normal
            // filtered suggestions apply.
            if (requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.text.toString() == "")
            {
                requireView().findViewById<AutoCompleteTextView>(R.id.sector).showDropDown()
            }
        }

    }

    private fun initializeOnTypeSelected() {
        requireView().findViewById<AutoCompleteTextView>(R.id.type)?.setOnItemClickListener { _, _, i, _ ->
            selectedType = typesAdapter.getItem(i)
            requireView().findViewById<AutoCompleteTextView>(R.id.type)?.setText(selectedType?.tag)
            checkRequiredFields()
        }
    }

    private fun initializeOnTypeNoteSelected() {
        requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.setOnItemClickListener { _, _, i, _ ->
            selectedTypeNote = typesNotesAdapter.getItem(i)
            requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.setText(selectedTypeNote?.tag)
            checkRequiredFields()
        }
    }

    private fun initializeOnValiditySelected() {
        requireView().findViewById<AutoCompleteTextView>(R.id.warranty)?.setOnItemClickListener { _, _, i, _ ->
            selectedValidity = validitiesAdapter.getItem(i)
            requireView().findViewById<AutoCompleteTextView>(R.id.warranty)?.setText(selectedValidity?.tag)
            checkRequiredFields()
        }
    }

    /**
     * Four is the image cap. At four or more the add icon is hidden. Otherwise the click offers
     * the remaining slots, for example 1 image gives maxImages 3. This is re-run after each
     * successful crop so the captured count stays current.
     */
    private fun initializeOnImagesSelected(actualImages: Int?) {

        if ((actualImages ?: 0) >= 4) {

            this.requireView().findViewById<TextInputLayout>(R.id.images_container).isEndIconVisible = false
        } else {
            this.requireView().findViewById<TextInputLayout>(R.id.images_container).apply {
                isEndIconVisible = true
                setEndIconDrawable(R.drawable.ic_add_green)

                setEndIconOnClickListener {
                    this@TicketEditionFragment.showAddNewImagesDialog(4 - actualImages!!)
                }
            }
        }
    }

    private fun loadUserAndSaveTicket() {

        // A fresh user is loaded on each save; failing to load it stops the save with a message.
        getAuthenticationViewModel()?.loadUser {
            when(it) {
                is Response.Success -> saveTicket(it.data)
                is Response.Error -> getInfoMessageView()?.showFadeMessage(getString(R.string.unable_to_load_user))
            }
        }
    }

    private fun saveTicket(user: User) {

        // When there is no view model or currentTicket, buildTicket returns null and nothing
        // happens, not even the loading view.
        buildTicket()?.let {
            getLoadingView()?.show()

            getTicketsViewModel()?.saveTicket(user, it) {
                when {
                    // The loading view is hidden and the result handled only while
                    // shouldShowData() is true. On success the screen closes.
                    this@TicketEditionFragment.shouldShowData() -> {
                        getLoadingView()?.hide()
                        when(it) {

                            is Response.Success -> {
                                getInfoMessageView()?.showFadeMessage(getString(R.string.ticket_successfully_saved))
                                navigator.closeCurrentFragment()
                            }
                            is Response.Error -> getInfoMessageView()?.showFadeMessage(getString(R.string.unable_to_save_ticket))
                        }
                    }
                }
            }
        }
    }

    /**
     * Mutates the view model's currentTicket in place rather than actualTicket. The raw text of
     * the dropdown fields goes into the "other" fields, while the selected objects go into the
     * typed fields.
     */
    private fun buildTicket(): Ticket? = getTicketsViewModel()?.currentTicket?.let { ticket ->

        ticket.otherLocality = requireView().findViewById<AutoCompleteTextView>(R.id.locality)?.text?.toString()
        ticket.otherCommerce = requireView().findViewById<AutoCompleteTextView>(R.id.commerce)?.text?.toString()
        ticket.name = requireView().findViewById<TextInputEditText>(R.id.name)?.text?.toString()

        ticket.otherType = requireView().findViewById<AutoCompleteTextView>(R.id.type)?.text?.toString()
        ticket.otherTypeNote = requireView().findViewById<AutoCompleteTextView>(R.id.type_note)?.text?.toString()
        ticket.otherSector = requireView().findViewById<AutoCompleteTextView>(R.id.sector)?.text?.toString()

        // An empty date field falls back to the ticket's createdAt. Otherwise the text is parsed
        // with the same pattern the dialog writes, at start of day.
        if (requireView().findViewById<TextInputEditText>(R.id.purchase_date)?.text?.toString() == "") {
            ticket.purchaseDate = ticket.createdAt
        }
        else {
            ticket.purchaseDate = requireView().findViewById<TextInputEditText>(R.id.purchase_date)
                ?.text?.toString()?.let { LocalDate.parse(it, DateTimeFormatter.ofPattern("dd-MM-yyyy")).atStartOfDay() }
        }
        ticket.amount = requireView().findViewById<TextInputEditText>(R.id.amount)?.text?.toString()?.toDoubleOrNull()
        ticket.sector = selectedSector
        ticket.type = selectedType ?: typesAdapter.getItem(0)
        ticket.typeNote = selectedTypeNote ?: typesNotesAdapter.getItem(0)
        ticket.validity = selectedValidity ?: validitiesAdapter.getItem(0)

        ticket.observations = requireView().findViewById<TextInputEditText>(R.id.observations)?.text?.toString()

        // Only NONE becomes UPDATE; any other value, such as CREATE, is kept, so a ticket still
        // waiting to be created stays a create.
        ticket.syncAction = if (ticket.syncAction == SyncAction.NONE) SyncAction.UPDATE else ticket.syncAction

        // Carries over the images, including those just appended as CREATE; this is null if no
        // detail was shown.
        ticket.images = actualTicket?.images

        ticket
    }

    /**
     * Returns true when it consumed the press, which only happens in the creation flow, where it
     * shows the abort dialog. Otherwise it returns false so the activity handles the press.
     */
    override fun onBackPressed(): Boolean {

        return if (this@TicketEditionFragment.arguments?.getBoolean(EDITION_MODE) == false){
            showCancelMessageAndClose()
        }
        else false
    }

    /**
     * Always returns true because the dialog now owns the decision. The ticket is deleted only if
     * the user confirms.
     */
    private fun showCancelMessageAndClose(): Boolean {

        getInfoMessageView()?.withTitle(R.string.abort_creation)?.withMessage(R.string.ticket_creation_abort)
            ?.showInteractiveDialog(
                onAction = {
                        deleteTicketAndClose()
                })

        return true
    }

    private fun showAddNewImagesDialog(maxImages: Int) {

        // The positive button opens the document picker for images and PDFs, and the negative
        // button opens the camera limited to maxImages captures.
        getInfoMessageView()?.withTitle(R.string.add_images_title)
            ?.withMessage(R.string.add_images_message)
            ?.withButtonNames(possitiveButton = R.string.galery, negativeButton = R.string.camera)
            ?.showInteractiveDialog(
                onAction = {

                    startActivityForResult(
                        OpenDocumentActivityFactory("image/*","application/pdf").getIntent(requireContext()),
                        TicketSelectionFragment.SELECT
                    )
                },
                onCancel = {
                    startActivityForResult(ExtrasActivityFactory(CameraActivity::class.java, Intent().apply {
                        putExtra("max_images", maxImages)
                        }).getIntent(requireContext()), TicketSelectionFragment.CAPTURE)
                })
    }

    // Request codes: 0 = document picker, 1 = camera, 2 = cropper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Picker results: clipData holds a multi-selection of up to three items, and more than
        // three shows the limit dialog. A single pick comes through data.data. The four-image
        // total is checked only after cropping.
        if (requestCode == TicketSelectionFragment.SELECT && resultCode == Activity.RESULT_OK) {
            data?.let {
                if (data.clipData != null && data.clipData!!.itemCount <= 3) {

                    val uriList = mutableListOf<Uri>()

                    for (i in 0 until (data.clipData!!.itemCount)){
                        val uri = data.clipData!!.getItemAt(i).uri
                        uriList.add(uri)
                    }
                    checkMultipleSelectedFiles(uriList)
                }
                else if (data.clipData != null && data.clipData!!.itemCount > 3)
                {
                    getInfoMessageView()?.showInfoDialog(R.string.select_image_limit_title, R.string.select_image_limit)
                }
                else {
                    checkSelectedFile(data.data!!)
                }
            }
        }
        else if (requestCode == TicketSelectionFragment.CAPTURE && resultCode == Activity.RESULT_OK) {
            // Camera captures come back as a "captures" Uri list and go straight to the cropper.
            data?.getParcelableArrayListExtra<Uri>("captures")?.let {  launchCropperActivity(it) }
        }
        else if (requestCode == TicketSelectionFragment.CROP_IMAGE && resultCode == Activity.RESULT_OK) {

            // Cropped images come back as strings under "uri". Existing plus new must stay at or
            // below four: 2 existing plus 3 cropped is 5, so the dialog is shown and nothing is
            // added. Accepted images are appended with syncAction CREATE so a later sync uploads
            // them.
            val croppedImages = data?.getStringArrayListExtra("uri")
            val imagesCount = actualTicket?.images?.let { it.size + (croppedImages?.size!!) } ?: 0
            if (imagesCount <= 4) {
                croppedImages?.map {
                    actualTicket?.images?.add(
                        TicketImage(
                            image = it,
                            syncAction = SyncAction.CREATE
                        )
                    )
                }?.toMutableList()

                // Refreshes the count label and the add icon so the remaining-slot number matches
                // the new total.
                this.requireView().findViewById<TextInputEditText>(R.id.images)?.apply {
                    setText(getString(R.string.images_attached, "${actualTicket?.images?.size}"))
                }

                initializeOnImagesSelected(actualTicket?.images?.size)
            }
            else {
                getInfoMessageView()?.showInfoDialog(R.string.select_image_limit_title, R.string.select_image_limit)
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only "application/pdf" goes to conversion; any other type, including a null type, goes
     * straight to the cropper.
     */
    private fun checkSelectedFile(uri: Uri) {

        val mime = activity?.contentResolver?.getType(uri)
        when (mime) {
            "application/pdf" -> convertPdfToImagesAndLaunchCropper(uri)
            else -> launchCropperActivity(listOf(uri))

        }
    }

    private fun convertPdfToImagesAndLaunchCropper(uri: Uri) {
        getLoadingView()?.show()
        getTicketsViewModel()?.convertPdfToImages(uri) {
            // As in saveTicket, the result is ignored unless shouldShowData() is true. Each
            // converted page file is turned into a Uri for the cropper.
            if (shouldShowData()) {
                getLoadingView()?.hide()
                when (it) {
                    is Response.Success -> { launchCropperActivity( it.data.map { file -> file.buildUriFromFile(requireContext()) })
                    }
                    is Response.Error -> { getInfoMessageView()?.showInfoDialog(R.string.app_name, R.string.not_pdf_converted_error) }
                }
            }
        }
    }

    /**
     * Joins all mime types into one string, for example "image/jpeg/application/pdf/", and tests
     * it for "pdf" and "image". A mix of both is rejected with a dialog. Only PDFs are converted
     * in sequence, and anything else goes to the cropper as is.
     */
    private fun checkMultipleSelectedFiles(uris: List<Uri>) {

        var mimeTypes = ""
        uris.forEach {
            mimeTypes+="${activity?.contentResolver?.getType(it)}/"
        }

        if (mimeTypes.contains("pdf") && mimeTypes.contains("image")){
            getInfoMessageView()?.showInfoDialog(R.string.select_image_types_title, R.string.select_image_types)
        }
        else if (mimeTypes.contains("pdf")) {
            convertPdfToImages(uris)
        }
        else {
            launchCropperActivity(uris)
        }
    }

    private fun launchCropperActivity(uris: List<Uri>) {
        // The cropper result returns through onActivityResult under CROP_IMAGE, where the
        // four-image cap is applied.
        startActivityForResult(OpenCropperActivityFactory(uris).getIntent(requireContext()), TicketSelectionFragment.CROP_IMAGE)
    }

    // The PDFs are converted one after another and the pages of all of them go to one cropper
    private fun convertPdfToImages(uris: List<Uri>, pages: List<Uri> = listOf()) {
        // Converts the head of the list and passes the accumulated page Uris to the call for the
        // tail. Example: PDFs a and b giving 2 and 1 pages send 3 Uris to the cropper. An error at
        // any step shows a dialog and drops the pages collected so far.
        getLoadingView()?.show()
        getTicketsViewModel()?.convertPdfToImages(uris.first()) {
            if (shouldShowData()) {
                getLoadingView()?.hide()
                when (it) {
                    is Response.Success -> {
                        val converted = pages + it.data.map { file -> file.buildUriFromFile(requireContext()) }
                        if (uris.size > 1) convertPdfToImages(uris.drop(1), converted) else launchCropperActivity(converted)
                    }
                    is Response.Error -> { getInfoMessageView()?.showInfoDialog(R.string.app_name, R.string.not_pdf_converted_error) }
                }
            }
        }
    }

    /**
     * Deletes by the ticketId argument, not by the view model's current ticket, and closes the
     * screen only on success.
     */
    private fun deleteTicketAndClose() {

        getLoadingView()?.show()

        getTicketsViewModel()?.deleteTicketFromLocal(ticketId) {
            when {
                this@TicketEditionFragment.shouldShowData() -> {
                    getLoadingView()?.hide()

                    when(it) {
                        is Response.Success -> navigator.closeCurrentFragment()
                        is Response.Error -> getInfoMessageView()?.showFadeMessage(getString(R.string.unable_to_delete_ticket))
                    }
                }
            }
        }
    }
}
