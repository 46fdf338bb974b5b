/*
 * Runs a form for changing the user's pseudo. The send button is enabled only while the pseudo
 * field is non-empty, and pressing it passes the field text to the authentication view model. The
 * view model answers through a Response callback, which is handled only if shouldShowData() holds.
 * On success the fragment shows a confirmation and closes; on error it shows a fade message.
 */
package com.seltalio.phototicket.authentication.presentation.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ChangePseudoFragment : BaseFragment() {

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.logo)?.apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.right_action)?.apply {
            visibility = View.GONE
        }
        // The button starts disabled because fields are validated only after the first edit, so an
        // untouched empty field cannot be sent.
        requireView().findViewById<AppCompatButton>(R.id.send)?.isEnabled = false
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)
        requireView().findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.setOnClickListener {
            navigator.closeCurrentFragment()
        }
        requireView().findViewById<TextInputEditText>(R.id.current_pseudo)?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged( s: CharSequence?, start: Int, count: Int, after: Int ) {}
                override fun onTextChanged( s: CharSequence?, start: Int, before: Int, count: Int ) {}
                override fun afterTextChanged(text: Editable?) {
                    // Every edit validates the field again; for example, deleting the last
                    // character sets the required error and disables send.
                    checkRequiredFields()
                }
            }
        )
        requireView().findViewById<AppCompatButton>(R.id.send)?.setOnClickListener { changePseudo() }
    }

    /**
     * Sets the container error from whether the field is empty, then enables the button exactly
     * when that error is null, so the error and the button state always change together. Returns
     * the resulting enabled flag, or false if the button is absent.
     */
    private fun checkRequiredFields(): Boolean {
        requireView().findViewById<TextInputLayout>(R.id.current_pseudo_container)?.apply {
            val currentPseudo = requireView().findViewById<TextInputEditText>(R.id.current_pseudo)
            error = if (currentPseudo.text.toString().isEmpty()) {
                this@ChangePseudoFragment.getString(R.string.this_field_is_required_field)
            }
            else {
                null
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.send)?.apply {
            val currentPseudo = requireView().findViewById<TextInputLayout>(R.id.current_pseudo_container)
            isEnabled = currentPseudo?.error == null
        }
        return requireView().findViewById<AppCompatButton>(R.id.send)?.isEnabled ?: false
    }

    private fun changePseudo() {
        view?.let { hideKeyboard(it) }
        loadingView?.let { show(it) }
        authenticationViewModel?.changePseudo(
            requireView().findViewById<TextInputEditText>(R.id.current_pseudo)?.text.toString()
        ) { state ->
            if (shouldShowData()) {
                // This runs only when shouldShowData() returns true; otherwise the callback ends
                // without hiding the loader or showing any message.
                loadingView?.let { hide(it) }
                when (state) {
                    is Response.Success -> {
                        manageSuccessMessage()
                    }
                    is Response.Error -> {
                        manageErrorMessage(state.error)
                    }
                }
            }
        }
    }

    private fun manageSuccessMessage() {
        infoMessageView?.showFadeMessage(this@ChangePseudoFragment.getString(R.string.pseudo_updated))
        // The screen closes only on success; on error it stays open so the pseudo can be edited
        // and sent again.
        navigator.closeCurrentFragment()
    }

    private fun manageErrorMessage(error: Throwable?) {
        // Only the exact message _ERROR_VALIDACION_ selects the wrong-user-or-password text; any
        // other message, or a null error, gets the generic pseudo-not-updated text.
        val message =
            if (error?.message == "_ERROR_VALIDACION_") R.string.wrong_user_or_password else R.string.pseudo_not_updated_error
        infoMessageView?.showFadeMessage(this@ChangePseudoFragment.getString(message))
    }

    override fun getMainView(): Int {
        return R.layout.fragment_change_pseudo
    }
}
