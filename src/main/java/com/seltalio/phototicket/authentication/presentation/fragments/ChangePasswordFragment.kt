/*
 * Lets the user change their password through three fields: current password, new password and a
 * repeat of the new one. Every edit in any field runs checkRequiredFields. That method sets or
 * clears an error on each field's container and enables the send button only when all three errors
 * are null. Tapping send, or the keyboard Done action on the repeat field once validation passes,
 * calls changePassword. It hides the keyboard, shows the loading view and hands both passwords to
 * authenticationViewModel, whose callback reports success or failure and closes the screen on
 * success.
 */
package com.seltalio.phototicket.authentication.presentation.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.seltalio.phototicket.core.presentation.utils.isPasswordValid
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ChangePasswordFragment : BaseFragment() {

    override fun getMainView() = R.layout.fragment_change_password

    /**
     * Configures the shared upper action bar: the left action and logo are shown and the right
     * action is hidden.
     */
    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)

        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.left_action)?.visibility =
            View.VISIBLE

        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.logo)?.visibility =
            View.VISIBLE

        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.right_action)?.visibility =
            View.GONE

        // Send starts disabled because nothing has been validated yet; it only becomes enabled
        // after an edit makes all three fields pass.
        requireView().findViewById<AppCompatButton>(R.id.send)?.isEnabled = false
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        requireView().findViewById<AppCompatButton>(R.id.send)?.setOnClickListener {
            changePassword()
        }

        // Done submits only when checkRequiredFields returns true, and that call also refreshes
        // every error message; returning false leaves the editor's default Done handling in place.
        requireView().findViewById<TextInputEditText>(R.id.repeat_new_password)
            ?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkRequiredFields()) {
                        changePassword()
                    }
                }
                return@setOnEditorActionListener false
            }

        // The three watchers on the repeat, new and current fields all revalidate every field, so
        // editing the new password also updates the mismatch error on the repeat field.
        requireView().findViewById<TextInputEditText>(R.id.repeat_new_password)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    checkRequiredFields()
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        requireView().findViewById<TextInputEditText>(R.id.new_password)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    checkRequiredFields()
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        requireView().findViewById<TextInputEditText>(R.id.current_password)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    checkRequiredFields()
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        // The left action closes this screen through navigator without sending anything.
        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.left_action)?.setOnClickListener {
                navigator.closeCurrentFragment()
            }
    }

    /**
     * Validates all three fields together and reports the result through the send button's enabled
     * state. Example: current "abc", a new password that passes isPasswordValid and an empty
     * repeat gives a mismatch error on the repeat field, so send is disabled and the method
     * returns false.
     */
    private fun checkRequiredFields(): Boolean {
        requireView().findViewById<TextInputLayout>(R.id.current_password_container)?.error =
                if (requireView().findViewById<TextInputEditText>(R.id.current_password).text.toString()
                        .isNotEmpty()
                ) null
                else getString(R.string.this_field_is_required_field)


        requireView().findViewById<TextInputLayout>(R.id.new_password_container)?.error =
            if (isPasswordValid(
                    requireView().findViewById<TextInputEditText>(R.id.new_password).text.toString()
                )
            ) null
            else getString(R.string.password_hint)

        // The repeat is compared with the raw new-password text whether or not that text is valid.
        // Two empty fields count as matching, which leaves only the new-password error to block
        // send.
        requireView().findViewById<TextInputLayout>(R.id.repeat_new_password_container)?.error =
            if (requireView().findViewById<TextInputEditText>(R.id.repeat_new_password).text.toString() ==
                requireView().findViewById<TextInputEditText>(R.id.new_password).text.toString()
            ) null
            else getString(R.string.repeated_password_dont_match)

        // The button's enabled flag is the single record of validity, and the return value reads
        // it back.
        requireView().findViewById<AppCompatButton>(R.id.send)?.isEnabled =
            requireView().findViewById<TextInputLayout>(R.id.current_password_container)?.error == null &&
                    requireView().findViewById<TextInputLayout>(R.id.new_password_container)?.error == null &&
                    requireView().findViewById<TextInputLayout>(R.id.repeat_new_password_container)?.error == null

        return requireView().findViewById<AppCompatButton>(R.id.send)?.isEnabled ?: false
    }

    private fun changePassword() {
        // The keyboard is hidden and loading is shown before the asynchronous call; loading is
        // hidden only inside the callback.
        view?.run { hideKeyboard(this) }
        loadingView?.run { show(this) }

        authenticationViewModel?.changePassword(
            requireView().findViewById<TextInputEditText>(R.id.current_password)?.text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.new_password)?.text.toString()
        ) { response ->
            if (shouldShowData()) {
                loadingView?.run { hide(this) }

                when (response) {
                    is Response.Success -> manageSuccessMessage()
                    is Response.Error -> manageErrorMessage(response.error)
                }
            }
        }
    }

    private fun manageSuccessMessage() {
        // The confirmation message is shown before the fragment is closed.
        infoMessageView?.showFadeMessage(getString(R.string.password_updated))
        navigator.closeCurrentFragment()
    }

    /**
     * Only an error whose message equals the exact marker string gets the wrong-user-or-password
     * text. Any other error, including a null error or a null message, gets the generic
     * not-updated text.
     */
    private fun manageErrorMessage(error: Throwable?) {
        infoMessageView?.showFadeMessage(
            getString(
                if (error?.message == "_ERROR_VALIDACION_") R.string.wrong_user_or_password
                else R.string.password_not_updated_error
            )
        )
    }
}
