/*
 * Shows one ticket with its image and an editable amount, and lets the user confirm it, which
 * marks the ticket verified and saves it for the current user. The ticket id comes from the
 * arguments, and each resume reloads the detail into the image, amount field, currency suffix and
 * banner state. The confirm button or the keyboard's Done action loads the user, then saves the
 * view model's current ticket after writing the amount into it. After a successful save, the
 * screen reveals a commerce banner if one was loaded, otherwise it closes. hasBanner and bannerUrl
 * carry the banner state from loading to the save and tap handlers.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.OpenLinkActivityFactory
import com.seltalio.phototicket.core.presentation.utils.decodeFromHtml
import com.seltalio.phototicket.core.presentation.utils.showImage
import com.seltalio.phototicket.core.presentation.utils.showKeyboard
import com.seltalio.phototicket.media.presentation.activities.FullscreenImageActivity
import com.seltalio.phototicket.media.presentation.views.BottomCropImageView
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment
import com.seltalio.phototicket.tickets.domain.model.Banner
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.NumberFormat
import java.util.Locale
import org.threeten.bp.LocalDateTime

class EcoTicketValidationFragment : BaseFragment() {
    override fun getMainView(): Int {
        return R.layout.fragment_ticket_validation
    }

    /**
     * Stays empty unless checkArguments finds an "id" string, and loadData passes it on unchanged.
     */
    private var ticketId: String = ""
    /**
     * Set to true only by loadBanner, and read after a save and by showBannerIfRequired to decide
     * whether to show the banner.
     */
    private var hasBanner = false
    /**
     * Link opened when the banner image is tapped; while null, those taps do nothing.
     */
    private var bannerUrl: String? = null

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)

        // Left closes the screen and right opens settings, as wired in initializeViewListeners.
        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.left_action)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.logo)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.right_action)?.visibility = View.VISIBLE
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        requireView().findViewById<AppCompatButton>(R.id.confirm)?.setOnClickListener {
            loadUserAndSaveTicket()
        }
        // Rechecks after every edit so the error text and the confirm button follow the field's
        // content.
        requireView().findViewById<TextInputEditText>(R.id.amount)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    checkConfirmEnability()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        // Done saves only when the field passes checkConfirmEnability; returning false reports the
        // action as not consumed.
        requireView().findViewById<TextInputEditText>(R.id.amount)
            ?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkConfirmEnability()) {
                        loadUserAndSaveTicket()
                    }
                }
                false
            }
        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.left_action)?.setOnClickListener {
                navigator.closeCurrentFragment()
            }
        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.right_action)?.setOnClickListener {
                navigator.openFragment(DefaultFragmentFactory(SettingsFragment::class.java))
            }
        requireView().findViewById<TextView>(R.id.banner_validation_close)?.setOnClickListener {
            closeBannerTapped()
        }
        requireView().findViewById<AppCompatImageView>(R.id.banner_validation_image)?.setOnClickListener {
            bannerTapped()
        }
    }

    /**
     * Only emptiness is checked: "" sets the required-field error, disables confirm and returns
     * false; "12" clears the error, enables confirm and returns true. Text that isn't a number
     * still passes here and becomes 0.0 in buildTicket.
     */
    private fun checkConfirmEnability(): Boolean {
        requireView().findViewById<TextInputLayout>(R.id.amount_container)?.error =
            if (requireView().findViewById<TextInputEditText>(R.id.amount)?.text?.toString().isNullOrEmpty()) {
                getString(R.string.required_field, getString(R.string.amount))
            } else {
                null
            }
        requireView().findViewById<AppCompatButton>(R.id.confirm).isEnabled =
            requireView().findViewById<TextInputLayout>(R.id.amount_container).error == null
        return requireView().findViewById<AppCompatButton>(R.id.confirm).isEnabled
    }

    override fun checkArguments() {
        // Without an "id" argument the previous value, initially empty, is kept.
        this.arguments?.getString("id")?.let {
            this.ticketId = it
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the fullscreen image or settings reloads the
        // ticket and refills the amount field.
        loadData()
    }

    override fun loadData(shouldRefresh: Boolean) {
        ticketsViewModel?.loadTicketDetail(ticketId) {
            if (it is Response.Success) {
                showTicketDetail(it.data)
            } else if (it is Response.Error) {
                infoMessageView?.showFadeMessage(getString(R.string.unable_to_load_ticket_detail))
                navigator.closeCurrentFragment()
            }
        }
    }

    private fun showTicketDetail(ticket: Ticket) {
        showTicketImage(ticket.images?.firstOrNull())

        // An amount of exactly 0.0 counts as not entered, so the field is left empty and shows the
        // required-field error.
        if (ticket.amount != 0.0) {
            requireView().findViewById<TextInputEditText>(R.id.amount)?.setText(ticket.amount?.toString())
        } else {
            requireView().findViewById<TextInputEditText>(R.id.amount)?.setText("")
        }
        // Suffix is the default locale's currency symbol, or empty when that locale has no
        // currency.
        requireView().findViewById<TextInputLayout>(R.id.amount_container)?.suffixText =
            NumberFormat.getCurrencyInstance(Locale.getDefault()).currency?.symbol ?: ""
        requireView().findViewById<TextInputEditText>(R.id.amount)?.requestFocus()
        // Puts the cursor after the existing text so typing continues the amount.
        requireView().findViewById<TextInputEditText>(R.id.amount)?.text?.let {
            requireView().findViewById<TextInputEditText>(R.id.amount)?.setSelection(it.length)
        }

        // Loading must come first, since showBannerIfRequired reads the hasBanner flag that
        // loadBanner sets.
        loadBannerIfRequired(ticket)
        showBannerIfRequired(ticket)

        // The keyboard is opened only when the banner view is not visible.
        if (requireView().findViewById<ConstraintLayout>(R.id.banner_validation_view).visibility != View.VISIBLE) {
            requireView().findViewById<TextInputEditText>(R.id.amount)?.let {
                showKeyboard(it)
            }
        }
    }

    /**
     * A null image leaves the image view unloaded and without a click listener.
     */
    private fun showTicketImage(ticketImage: TicketImage?) {
        ticketImage?.let {
            context?.let { context ->
                showImage(
                    context,
                    it.buildUrl(),
                    imageView = requireView().findViewById<BottomCropImageView>(R.id.image)
                )
                requireView().findViewById<BottomCropImageView>(R.id.image).setOnClickListener {
                    navigator.openActivity(
                        ExtrasActivityFactory(
                            FullscreenImageActivity::class.java, Intent().apply {
                                // The same URL is passed under both extras.
                                putExtra("url", ticketImage.buildUrl())
                                putExtra("slide", ticketImage.buildUrl())
                            }
                        )
                    )
                }
            }
        }
    }

    private fun loadUserAndSaveTicket() {
        // Saving needs the user, so a failed user load shows a message and nothing is saved.
        this.authenticationViewModel?.loadUser {
            if (it is Response.Success) {
                saveTicket(it.data)
            } else if (it is Response.Error) {
                infoMessageView?.showFadeMessage(getString(R.string.unable_to_load_user))
            }
        }
    }

    private fun saveTicket(user: User) {
        // Returns before showing the loading view when there is no current ticket to save.
        val ticket = buildTicket() ?: return

        loadingView?.let { show(it) }
        ticketsViewModel?.saveTicket(
            user = user,
            ticket = ticket
        ) {
            // Once shouldShowData is false, the result is dropped without touching any view.
            if (!shouldShowData()) return@saveTicket

            loadingView?.let { hide(it) }
            if (it is Response.Success) {
                infoMessageView?.showFadeMessage(getString(R.string.ticket_successfully_saved))
                if (hasBanner) {
                    showBanner()
                } else {
                    navigator.closeCurrentFragment()
                }
            } else if (it is Response.Error) {
                infoMessageView?.showFadeMessage(getString(R.string.unable_to_save_ticket))
            }
        }
    }

    private fun buildTicket(): Ticket? = ticketsViewModel?.currentTicket?.apply {
        verified = true
        amount =
            requireView().findViewById<TextInputEditText>(R.id.amount).text.toString()
                .toDoubleOrNull() ?: 0.0
        syncAction = SyncAction.UPDATE
    }

    private fun loadBannerIfRequired(ticket: Ticket) {
        // The banner loads only when its status is true and now is strictly after startDate and
        // strictly before endDate; in every other case it is hidden.
        when {
            ticket.commerce?.banner?.status == true &&
                    LocalDateTime.now().isAfter(ticket.commerce?.banner?.startDate) &&
                    LocalDateTime.now().isBefore(ticket.commerce?.banner?.endDate) ->
                ticket.commerce?.banner?.let { loadBanner(it) }
            else -> hideBanner()
        }
    }

    private fun loadBanner(banner: Banner) {
        // Loading keeps the banner hidden; it is shown only by showBanner after a save or by
        // showBannerIfRequired for an already verified ticket.
        requireView().findViewById<ConstraintLayout>(R.id.banner_validation_view).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.banner_validation_description)?.text =
            decodeFromHtml(banner.description)
        bannerUrl = banner.bannerUrl
        context?.let {
            showImage(
                it,
                banner.imageUrl,
                "",
                requireView().findViewById<AppCompatImageView>(R.id.banner_validation_image)
            )
        }
        // Set last, after the description, link and image request.
        hasBanner = true
    }

    private fun showBanner() {
        requireView().findViewById<ConstraintLayout>(R.id.banner_validation_view).visibility =
            View.VISIBLE
    }

    /**
     * A ticket that is already verified reopens with its active banner visible instead of waiting
     * for a new save.
     */
    private fun showBannerIfRequired(ticket: Ticket) {
        if (hasBanner && ticket.verified == true) {
            requireView().findViewById<ConstraintLayout>(R.id.banner_validation_view).visibility =
                View.VISIBLE
        }
    }

    private fun hideBanner() {
        requireView().findViewById<ConstraintLayout>(R.id.banner_validation_view).visibility =
            View.GONE
    }

    private fun bannerTapped() {
        bannerUrl?.let {
            navigator.openActivity(OpenLinkActivityFactory(it))
        }
    }

    /**
     * Closing the banner closes the whole screen, because the save has already happened by then.
     */
    private fun closeBannerTapped() {
        navigator.closeCurrentFragment()
    }
}
