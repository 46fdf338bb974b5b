/*
 * Lets the user choose which screen the app opens on first, with a left action that closes this
 * fragment. On load it asks settingsViewModel for the stored choice and checks the matching radio
 * button. Any non-success response, including a null view model, falls back to camera. The change
 * listener is attached only after that, so restoring the saved choice is not saved again as a new
 * pick.
 */
package com.seltalio.phototicket.settings.presentation.fragments

import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.google.android.material.radiobutton.MaterialRadioButton

class InitialScreenFragment : BaseFragment() {

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        requireView().findViewById<AppCompatImageView>(R.id.left_action)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.logo)?.visibility = View.VISIBLE
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)
        requireView().findViewById<AppCompatImageView>(R.id.left_action)?.setOnClickListener {
            navigator.closeCurrentFragment()
        }
    }

    /**
     * Reads no arguments; it only starts loading.
     */
    override fun checkArguments() {
        loadData()
    }

    override fun loadData(shouldRefresh: Boolean) {
        when (val response = settingsViewModel?.loadCurrentInitialScreen()) {
            is Response.Success -> showCurrentInitialScreen(response.data)
            else -> {
                requireView().findViewById<MaterialRadioButton>(R.id.camera)?.isChecked = true
            }
        }
        initializeOnScreenSelected()
    }

    private fun showCurrentInitialScreen(initialScreenId: Int) {
        // The stored value is a radio button view id, so saving the checked id and restoring it
        // round-trip; any id other than camera or eco_ticket checks tickets.
        when (initialScreenId) {
            R.id.camera -> requireView().findViewById<MaterialRadioButton>(R.id.camera)
                ?.isChecked = true
            R.id.eco_ticket -> requireView().findViewById<MaterialRadioButton>(R.id.eco_ticket)
                ?.isChecked = true
            else -> requireView().findViewById<MaterialRadioButton>(R.id.tickets)
                ?.isChecked = true
        }
    }

    private fun initializeOnScreenSelected() {
        requireView().findViewById<RadioGroup>(R.id.initial_screen_container)?.setOnCheckedChangeListener { _, id ->
            settingsViewModel?.setCurrentInitialScreen(id)
        }
    }

    override fun getMainView(): Int {
        return R.layout.fragment_select_initial_screen
    }
}
