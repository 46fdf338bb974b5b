/*
 * Shows the user's eco card barcode on a screen built from fragment_eco_ticket_card. Setup hides
 * the upper bar's left action, shows its logo and right action, and sizes the barcode by display
 * height. Tapping the right action opens settings. checkArguments starts loading the user, and a
 * successful response puts its ecoCardImage into the barcode view. The MotionLayout plays to its
 * end on each resume and is reset to the start on pause, so the transition replays whenever the
 * screen returns.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.utils.showImage
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment

class EcoTicketCardFragment: BaseFragment() {

    override fun getMainView(): Int = R.layout.fragment_eco_ticket_card

    // The fragment's view, which this screen reads as non-null
    @get:JvmName("requireViewOf") private val view: View get() = requireView()

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)

        this.view
                .findViewById<View>(R.id.upper_action_bar)
                ?.findViewById<AppCompatImageView>(R.id.left_action)
                ?.setVisibility(View.GONE)

        this.view
                .findViewById<View>(R.id.upper_action_bar)
                ?.findViewById<AppCompatImageView>(R.id.logo)
                ?.setVisibility(View.VISIBLE)

        this.view
                .findViewById<View>(R.id.upper_action_bar)
                ?.findViewById<AppCompatImageView>(R.id.right_action)
                ?.setVisibility(View.VISIBLE)

        scaleBarcode()
    }

    // Shorter screens get a smaller barcode scale
    private fun scaleBarcode(){
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Example: a 1600-pixel-tall display takes the 1.1 branch, while a display 1800 or 1920
        // pixels tall takes 1.3.
        if(displayMetrics.heightPixels < 1800) {
            view.findViewById<AppCompatImageView>(R.id.barcode).scaleX = 1.1f
            view.findViewById<AppCompatImageView>(R.id.barcode).scaleY = 1.1f
        }else{
            view.findViewById<AppCompatImageView>(R.id.barcode).scaleX = 1.3f
            view.findViewById<AppCompatImageView>(R.id.barcode).scaleY = 1.3f
        }
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        this.view
                .findViewById<View>(R.id.upper_action_bar)
                ?.findViewById<AppCompatImageView>(R.id.right_action)
                ?.setOnClickListener {
                    navigator.openFragment(DefaultFragmentFactory(SettingsFragment::class.java))
                }
    }

    override fun checkArguments() {
        loadData()
    }

    /**
     * shouldRefresh is never read, so every call reloads the user the same way.
     */
    override fun loadData(shouldRefresh: Boolean) {
        // Nothing loads when authenticationViewModel is null, and only Response.Success sets the
        // image; any other response leaves the barcode as it was.
        authenticationViewModel?.loadUser {
            if (it is Response.Success) {
                // The callback may run after the fragment is detached, when context is null, and
                // the image is then skipped.
                context?.let { context ->
                    context.showImage(it.data.ecoCardImage, imageView = view.findViewById<AppCompatImageView>(R.id.barcode))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        view.findViewById<MotionLayout>(R.id.motion_layout)?.transitionToEnd()
    }

    override fun onPause() {
        // Progress is reset before super.onPause so that the next onResume animates from the
        // start.
        view.findViewById<MotionLayout>(R.id.motion_layout)?.progress = 0f

        super.onPause()
    }
}
