/*
 * Displays one saved ticket. checkArguments reads the ticket id and starts loadData, and a
 * successful load fills the text fields, image pager, map and commerce banner through
 * showTicketDetail. The share, delete and edit actions all use that same ticketId. Delete and
 * share show a loading indicator around asynchronous view-model calls and drop their results once
 * shouldShowData returns false. ticketTypeId and listUrlImages are set while the ticket is
 * displayed and read later by onItemClick, so the image viewer gets meaningful extras only after a
 * ticket has loaded.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.OpenLinkActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.SendPdfActivityFactory
import com.seltalio.phototicket.core.presentation.utils.buildUriFromFile
import com.seltalio.phototicket.core.presentation.utils.changeViewVisibility
import com.seltalio.phototicket.core.presentation.utils.decodeFromHtml
import com.seltalio.phototicket.core.presentation.utils.getFormattedDate
import com.seltalio.phototicket.core.presentation.utils.showImage
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.domain.model.Banner
import com.seltalio.phototicket.tickets.presentation.views.MapView
import com.frikiplanet.proteo.ItemsAdapter
import com.frikiplanet.proteo.OnItemClickListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.threeten.bp.LocalDateTime

class TicketDetailFragment : BaseFragment(), OnItemClickListener, MapView.OnElementSelectedListener {

    override fun getMainView(): Int = R.layout.fragment_ticket_detail

    /**
     * Created on first access with this fragment as its listener; requireContext means that first
     * access must happen while the fragment is attached.
     */
    private val mapView: MapView by lazy { MapView(requireContext(), this) }

    private val imageAdapter: ItemsAdapter<TicketImage> by lazy(TicketDetailFragmentImageAdapterClosure2)

    /**
     * Stays empty until checkArguments runs; if the arguments have no "id", loadData requests the
     * empty id.
     */
    private var ticketId: String = ""

    private var ticketTypeId: String = ""

    /**
     * Holds image URLs in pager order. showImages rebuilds it only for a non-empty image list, so
     * an empty list leaves earlier contents in place.
     */
    private var listUrlImages: ArrayList<String> = ArrayList()

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        // Each lookup uses ?. chains, so a missing action bar or icon leaves the layout unchanged
        // instead of throwing.
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.visibility =
            View.VISIBLE
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.logo)?.visibility =
            View.VISIBLE
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.visibility =
            View.VISIBLE
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)
        requireView().findViewById<AppCompatImageView>(R.id.share)?.setOnClickListener {
            shareTicket()
        }
        requireView().findViewById<AppCompatImageView>(R.id.delete)?.setOnClickListener {
            showInfoMessageAndDelete()
        }
        // Reopens the same ticket in TicketEditionFragment, with edition_mode set to true in the
        // bundle.
        requireView().findViewById<AppCompatButton>(R.id.edit)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", ticketId)
            bundle.putBoolean("edition_mode", true)
            navigator.openFragment(
                ExtrasFragmentFactory(
                    TicketEditionFragment::class.java,
                    bundle
                )
            )
        }
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.setOnClickListener {
            navigator.closeCurrentFragment()
        }
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.setOnClickListener {
            navigator.openFragment(DefaultFragmentFactory(SettingsFragment::class.java))
        }
        mapView.setOnElementSelectedListener(this)
        requireView().findViewById<TextView>(R.id.banner_close)?.setOnClickListener {
            hideBanner()
        }
        requireView().findViewById<AppCompatImageView>(R.id.banner_image)?.setOnClickListener {
            bannerTapped()
        }
    }

    /**
     * deleteTicket runs only from the dialog's confirm callback.
     */
    private fun showInfoMessageAndDelete() {
        infoMessageView?.withTitle(R.string.warning)
            ?.withMessage(R.string.message_delete_confirmation)
            ?.showInteractiveDialog({
                deleteTicket()
            })
    }

    private fun deleteTicket() {
        loadingView?.run { show(this) }
        ticketsViewModel?.deleteTicket(ticketId) {
            // Once the fragment stops showing data, the result is ignored, including hiding the
            // loader; Response kinds other than Success and Error are also ignored.
            if (shouldShowData()) {
                loadingView?.run { hide(this) }
                if (it is Response.Success) {
                    infoMessageView?.showFadeMessage(getString(R.string.ticket_successfully_deleted))
                    navigator.closeCurrentFragment()
                } else if (it is Response.Error) {
                    infoMessageView?.showFadeMessage(getString(R.string.unable_to_delete_ticket))
                }
            }
        }
    }

    private fun shareTicket() {
        loadingView?.run { show(this) }
        // On success the generated file is turned into a Uri for this context and passed with the
        // mail subject to the sending activity.
        ticketsViewModel?.createPdf(ticketId) {
            if (shouldShowData()) {
                loadingView?.run { hide(this) }
                if (it is Response.Success) {
                    navigator.openActivity(
                        SendPdfActivityFactory(
                            getString(R.string.send_mail_subject),
                            it.data.buildUriFromFile(requireContext())
                        )
                    )
                } else if (it is Response.Error) {
                    infoMessageView?.showFadeMessage(getString(R.string.unable_to_generate_pdf))
                }
            }
        }
    }

    override fun checkArguments() {
        // ticketId must be assigned before loadData runs, because the load request reads it.
        arguments?.getString("id")?.run { ticketId = this }
        loadData()
    }

    override fun loadData(shouldRefresh: Boolean) {
        ticketsViewModel?.loadTicketDetail(ticketId) {
            if (shouldShowData()) {
                if (it is Response.Success) {
                    showTicketDetail(it.data)
                } else if (it is Response.Error) {
                    infoMessageView?.showFadeMessage(getString(R.string.unable_to_load_ticket_detail))
                    // A failed load shows the message and leaves the screen instead of showing a
                    // partly empty ticket.
                    navigator.closeCurrentFragment()
                }
            }
        }
    }

    private fun showTicketDetail(ticket: Ticket) {
        // If typeNote id is "6", the result is "6". An empty id becomes null through ifEmpty, and
        // a missing typeNote is also null; toString on either gives the text "null", which never
        // matches "6" in onItemClick.
        ticketTypeId = ticket.typeNote?.id?.ifEmpty { null }.toString()
        showImages(ticket.images)
        requireView().findViewById<TextView>(R.id.name)?.run { text = ticket.name }
        requireView().findViewById<TextView>(R.id.amount)?.run { text = ticket.amountWithModifierAndSymbol }
        requireView().findViewById<TextView>(R.id.commerce)?.run {
            // A missing or empty tag falls back to the free-text value. For example, tag "" with
            // otherCommerce "Corner shop" shows "Corner shop". The expiration date below has no
            // such fallback.
            text = ticket.commerce?.tag?.ifEmpty { null } ?: ticket.otherCommerce
        }
        requireView().findViewById<TextView>(R.id.type)?.run {
            text = ticket.type?.tag?.ifEmpty { null } ?: ticket.otherType
        }
        requireView().findViewById<TextView>(R.id.typenote)?.run {
            text = ticket.typeNote?.tag?.ifEmpty { null } ?: ticket.otherTypeNote
        }
        requireView().findViewById<TextView>(R.id.sector)?.run {
            text = ticket.sector?.tag?.ifEmpty { null } ?: ticket.otherSector
        }
        requireView().findViewById<TextView>(R.id.expiration_date)?.run { text = ticket.validity?.tag }
        requireView().findViewById<TextView>(R.id.location)?.run {
            text = ticket.locality?.tag?.ifEmpty { null } ?: ticket.otherLocality
        }
        requireView().findViewById<TextView>(R.id.purchase_date)?.run {
            text = ticket.purchaseDate?.getFormattedDate("dd-MM-yyyy")
        }
        requireView().findViewById<TextView>(R.id.observations)?.run {
            text = ticket.observations
        }
        showMapIfRequired(ticket)
        showBannerIfRequired(ticket)
    }

    private fun showImages(images: List<TicketImage>?) {
        // The adapter is attached on every call, so a reload reuses the same lazy adapter.
        requireView().findViewById<ViewPager2>(R.id.image_container)?.run { adapter = imageAdapter }
        if (images.isNullOrEmpty()) {
            // The single EMPTY placeholder keeps the pager from being blank; this branch registers
            // no click listener.
            imageAdapter.showItems(listOf(TicketImage.EMPTY))
        } else {
            listUrlImages.clear()
            images.forEach {
                listUrlImages.add(it.buildUrl())
            }
            imageAdapter.addOnItemClickListener(this)
            // Dots are attached only for more than one image; one image shows no indicator. The
            // empty lambda leaves the tabs without labels.
            requireView().findViewById<TabLayout>(R.id.dots)?.let { dots ->
                if (images.size > 1) {
                    requireView().findViewById<ViewPager2>(R.id.image_container)?.let { imgContainer ->
                        TabLayoutMediator(dots, imgContainer) { _, _ -> }.attach()
                    }
                }
            }
            imageAdapter.showItems(images)
        }
    }

    private fun showMapIfRequired(ticket: Ticket) {
        // The map appears only when coordinates exist and differ from Coordinates.EMPTY. Otherwise
        // the map title's visibility is changed and the map is hidden.
        if (ticket.coordinates != null && ticket.coordinates != Coordinates.EMPTY) {
            mapView.showTicket(ticket)
        } else {
            arrayOf<View>(requireView().findViewById<TextView>(R.id.map_title))
                .changeViewVisibility(TicketDetailFragmentShowMapIfRequiredClosure)
            mapView.hide()
        }
    }

    private fun showBannerIfRequired(ticket: Ticket) {
        // All four conditions must hold: a banner exists, its status is true, and the current time
        // is strictly after startDate and strictly before endDate, since isAfter and isBefore
        // exclude equal instants.
        val shouldShow = ticket.commerce?.banner != null
                && ticket.commerce?.banner?.status == true
                && LocalDateTime.now().isAfter(ticket.commerce?.banner?.startDate)
                && LocalDateTime.now().isBefore(ticket.commerce?.banner?.endDate)
        if (!shouldShow) {
            hideBanner()
        } else {
            ticket.commerce?.banner?.let {
                showBanner(it)
            }
        }
    }

    /**
     * Holds the link of the last banner shown. hideBanner does not clear it, and bannerTapped
     * opens it only when it is non-null.
     */
    private var bannerUrl : String? = null
    private fun showBanner(banner: Banner) {
        requireView().findViewById<ConstraintLayout>(R.id.banner_view).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.banner_description)?.run {
            text = decodeFromHtml(banner.description)
        }
        bannerUrl = banner.bannerUrl
        // The banner image is requested only while a context is available; without one the
        // description still shows but the image view is left unchanged.
        context?.let {
            showImage(
                it,
                banner.imageUrl,
                "",
                requireView().findViewById<AppCompatImageView>(R.id.banner_image)
            )
        }
    }

    private fun hideBanner() {
        requireView().findViewById<ConstraintLayout>(R.id.banner_view).visibility = View.GONE
    }

    private fun bannerTapped() {
        bannerUrl?.let { navigator.openActivity(OpenLinkActivityFactory(it)) }
    }

    /**
     * Items that are not TicketImage are ignored. Both branches open TicketImagesFragment with the
     * full URL list under "IMAGES", so the viewer receives every image, not just the tapped one.
     */
    override fun onItemClick(view: View, item: Any) {
        if (item is TicketImage) {
            // Type note "6" is passed on to the image viewer
            if(ticketTypeId == "6"){
                val bundle = Bundle()
                bundle.putStringArrayList(
                    "IMAGES",
                    listUrlImages
                )

                bundle.putString(
                    "TYPE_NOTE",
                    "6"
                )

                navigator.openFragment(
                    ExtrasFragmentFactory(
                        TicketImagesFragment::class.java,
                        bundle
                    )
                )
            }else{
                val bundle = Bundle()
                bundle.putStringArrayList(
                    "IMAGES",
                    listUrlImages
                )

                navigator.openFragment(
                    ExtrasFragmentFactory(
                        TicketImagesFragment::class.java,
                        bundle
                    )
                )
            }
        }
    }

    /**
     * Returns true and does nothing else when a map element is selected.
     */
    override fun onItemSelected(item: Ticket): Boolean {
        return true
    }

    /**
     * Info-window selection has no effect on this screen.
     */
    override fun onInfoWindowSelected(item: Ticket) {

    }
}
