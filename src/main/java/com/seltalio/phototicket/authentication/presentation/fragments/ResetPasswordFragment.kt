/*
 * Drives a screen that asks for an email address and requests a password reset for it. The send
 * button starts disabled and is re-enabled only when the email text passes isEmail; every edit
 * re-runs that check, which also sets or clears the error on the field's container. Tapping send,
 * or pressing done with a valid address, hides the keyboard, shows the loading view and passes the
 * text to authenticationViewModel.resetPassword. Its callback hides the loader, then either shows
 * a success message and closes the screen or shows an error message. Cancel closes the screen
 * without sending a request.
 */
package com.seltalio.phototicket.authentication.presentation.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.AppCompatButton

import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.seltalio.phototicket.core.presentation.utils.isEmail
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ResetPasswordFragment : BaseFragment() {

    override fun getMainView(): Int = R.layout.fragment_reset_password

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)

        // Stays disabled until an edit runs checkRequiredFields, so an untouched field can't be
        // sent.
        requireView().findViewById<AppCompatButton>(R.id.send)?.isEnabled = false
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        requireView().findViewById<AppCompatButton>(R.id.send)?.apply {
            setOnClickListener {
                recoverPassword()
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.cancel)?.apply {
            setOnClickListener {
                navigator.closeCurrentFragment()
            }
        }
        requireView().findViewById<TextInputEditText>(R.id.email)?.apply {
            setOnEditorActionListener { view, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkRequiredFields()) {
                        recoverPassword()
                    }
                }
                // Returning false marks the action as not consumed, so the system's default done
                // handling still runs.
                return@setOnEditorActionListener false
            }
        }
        requireView().findViewById<TextInputEditText>(R.id.email)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    checkRequiredFields()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    private fun checkRequiredFields(): Boolean {
        requireView().findViewById<TextInputLayout>(R.id.user_container)?.apply {
            // An address that passes isEmail clears the error; any other text shows the
            // required-field message naming the e-mail field.
            error = if (requireView().findViewById<TextInputEditText>(R.id.email).text.toString().isEmail()) null
            else
                getString(R.string.required_field, getString(R.string.e_mail))
        }
        requireView().findViewById<AppCompatButton>(R.id.send)?.apply {
            // The button follows the error set just above, so it is enabled only while the
            // container shows no error.
            isEnabled = requireView().findViewById<TextInputLayout>(R.id.user_container)?.error == null
        }
        // Returns false when the send button isn't found, which keeps the done action from
        // starting a request.
        return requireView().findViewById<AppCompatButton>(R.id.send)?.isEnabled ?: false
    }

    private fun recoverPassword() {
        view?.hideKeyboard()
        // Shown before the request starts; the callback hides it for both success and error.
        loadingView?.show()
        authenticationViewModel
                ?.resetPassword(requireView().findViewById<TextInputEditText>(R.id.email).text.toString()) { response ->
                    loadingView?.hide()
                    when (response) {
                        is Response.Success -> {
                            manageSuccessMessage()
                        }
                        is Response.Error -> {
                            manageErrorMessage(response.error)
                        }
                    }
                }
    }

    private fun manageSuccessMessage() {
        infoMessageView?.showFadeMessage(getString(R.string.reset_password_success))
        // The screen closes only on success, so after an error the user stays here to correct the
        // address.
        navigator.closeCurrentFragment()
    }

    private fun manageErrorMessage(error: Throwable?) {
        // The backend reports an unknown account with this validation code
        val messageId =
                if (error?.message == "_ERROR_VALIDACION_") R.string.wrong_user_or_password
                else R.string.reset_password_error
        // Any other error message, or a null error, leads to the generic reset failure text.
        infoMessageView?.showFadeMessage(getString(messageId))
    }
}
