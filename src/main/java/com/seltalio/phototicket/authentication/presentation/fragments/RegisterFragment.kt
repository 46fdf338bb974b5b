/*
 * Drives a sign-up screen: it collects an e-mail, a password and a country picked from a list
 * loaded through the location view model, checks the form as it changes, and sends a User to the
 * authentication view model. The overridden methods are BaseFragment hooks, and checkArguments
 * starts the country load that fills countryAdapter. Each text edit, country pick and
 * privacy-policy result re-runs checkRequiredFields, which sets the field errors and enables the
 * sign-up button. selectedCountry and acceptedPrivacy are the state shared by those callbacks,
 * checkRequiredFields and buildUser.
 */
package com.seltalio.phototicket.authentication.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.presentation.components.CountryViewProvider
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.seltalio.phototicket.core.presentation.utils.isEmail
import com.seltalio.phototicket.core.presentation.utils.isPasswordValid
import com.seltalio.phototicket.location.domain.model.Coordinates
import com.seltalio.phototicket.privacy.presentation.activities.PrivacyPolicyActivity
import com.frikiplanet.proteo.ItemsArrayAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.atomic.AtomicBoolean

class RegisterFragment : BaseFragment() {

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult; both
     * sides must use this same value.
     */
    private val ACCEPT_PRIVACY_POLICY_REQUEST = 1527

    /**
     * Written only in onActivityResult and read in checkRequiredFields; it starts false, so the
     * button cannot be enabled until the policy screen returns RESULT_OK.
     */
    private val acceptedPrivacy = AtomicBoolean(false)

    /**
     * Set only by the country list click; while null, country_container keeps its required-field
     * error, and the value goes into User as it is.
     */
    private var selectedCountry: Country? = null

    /**
     * Lazy because requireContext() throws before the fragment is attached; the adapter is built
     * on first access and then shared by the view, loadData and the click listener.
     */
    private val countryAdapter: ItemsArrayAdapter<Country> by lazy {
        ItemsArrayAdapter(CountryViewProvider(requireContext()))
    }

    override fun getMainView(): Int {
        return R.layout.fragment_signup
    }

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        // The button starts disabled, and only checkRequiredFields turns it on, after an edit, a
        // country pick or a policy result.
        requireView().findViewById<AppCompatButton>(R.id.signup)?.isEnabled = false
        // The same adapter instance is filled by loadData and read by position in the item click
        // listener, so clicked positions map to its items.
        requireView().findViewById<AutoCompleteTextView>(R.id.country)?.setAdapter(countryAdapter)
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)
        requireView().findViewById<AppCompatButton>(R.id.signup)?.setOnClickListener {
            doRegister()
        }
        requireView().findViewById<AppCompatImageView>(R.id.back)?.setOnClickListener {
            navigator.closeCurrentFragment()
        }
        // The policy screen's answer comes back through onActivityResult with
        // ACCEPT_PRIVACY_POLICY_REQUEST.
        requireView().findViewById<AppCompatButton>(R.id.privacy)?.setOnClickListener {
            val intent = Intent(requireContext(), PrivacyPolicyActivity::class.java)
            startActivityForResult(intent, ACCEPT_PRIVACY_POLICY_REQUEST)
        }
        // Each of the four watchers acts only in afterTextChanged and re-checks the whole form,
        // not just the field that changed.
        requireView().findViewById<TextInputEditText>(R.id.password)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkRequiredFields()
            }
        })
        requireView().findViewById<TextInputEditText>(R.id.email)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkRequiredFields()
            }
        })
        requireView().findViewById<TextInputEditText>(R.id.name)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkRequiredFields()
            }
        })
        requireView().findViewById<TextInputEditText>(R.id.postal_code)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkRequiredFields()
            }
        })
        // Typing in the country field never sets selectedCountry; only choosing an item stores the
        // adapter's Country at that position and writes its country text back into the field.
        requireView().findViewById<AutoCompleteTextView>(R.id.country)
                .setOnItemClickListener { _, _, position, _ ->
                    selectedCountry = countryAdapter.getItem(position)
                    requireView().findViewById<AutoCompleteTextView>(R.id.country)?.setText(selectedCountry?.country)
                    checkRequiredFields()
                }
    }

    override fun releaseViewComponents() {
        super.releaseViewComponents()
    }

    override fun checkArguments() {
        loadData()
    }

    /**
     * Recomputes every field error on each call. Example: with no country chosen,
     * country_container gets the required-field message, so the button is disabled no matter what
     * the other fields hold.
     */
    private fun checkRequiredFields(): Boolean {
        requireView().findViewById<TextInputLayout>(R.id.password_container)?.error =
                if (isPasswordValid(requireView().findViewById<TextInputEditText>(R.id.password).text.toString())) {
                    null
                } else {
                    getString(R.string.wrong_format, getString(R.string.password))
                }
        requireView().findViewById<TextInputLayout>(R.id.user_container)?.error =
                if (isEmail(requireView().findViewById<TextInputEditText>(R.id.email).text.toString())) {
                    null
                } else {
                    getString(R.string.wrong_format, getString(R.string.e_mail))
                }
        // Name and postal code errors are always cleared, so those fields never hold an error.
        requireView().findViewById<TextInputLayout>(R.id.name_container)?.error =
                null
        requireView().findViewById<TextInputLayout>(R.id.postal_code_container)?.error =
                null
        requireView().findViewById<TextInputLayout>(R.id.country_container)?.error =
                if (selectedCountry != null) null else getString(R.string.this_field_is_required_field)

        // The enabled state is read from the error text set above (null meaning valid) plus the
        // privacy flag, rather than by running the validators again.
        requireView().findViewById<AppCompatButton>(R.id.signup)?.isEnabled =
                requireView().findViewById<TextInputLayout>(R.id.password_container)?.error == null &&
                        requireView().findViewById<TextInputLayout>(R.id.user_container)?.error == null &&
                        requireView().findViewById<TextInputLayout>(R.id.postal_code_container)?.error == null &&
                        requireView().findViewById<TextInputLayout>(R.id.country_container)?.error == null &&
                        acceptedPrivacy.get()
        // Returns the button's new enabled state, or false when the button is not found.
        return (requireView().findViewById<AppCompatButton>(R.id.signup)?.isEnabled
                ?: false)
    }

    /**
     * On success the country list goes to the adapter; on failure the error goes through
     * manageErrorMessage, so an unmatched message shows register_error.
     */
    override fun loadData(shouldRefresh: Boolean) {
        locationViewModel?.loadCountries {
            when (it) {
                is Response.Success -> {
                    countryAdapter.showItems(it.data)
                }
                is Response.Error -> {
                    manageErrorMessage(it.error)
                }
            }
        }
    }

    /**
     * Maps the error message to a string resource; a null error or any other message falls back to
     * register_error.
     */
    private fun manageErrorMessage(error: Throwable?) {
        val errorMessageId = when (error?.message) {
            "_EMAIL_YA_EXISTE_" -> R.string.email_exists_error
            else -> R.string.register_error
        }
        infoMessageView?.showFadeMessage(
                getString(errorMessageId)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result overwrites the flag, so cancelling the policy screen or any other request
        // code resets it to false; the form is then re-checked so the button reflects it.
        acceptedPrivacy.getAndSet(requestCode == ACCEPT_PRIVACY_POLICY_REQUEST && resultCode == Activity.RESULT_OK)
        checkRequiredFields()
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun doRegister() {
        // The keyboard is hidden and the loading view shown before the call; the callback hides
        // the loading view first, in every branch.
        view?.let { hideKeyboard(it) }
        loadingView?.let { show(it) }
        authenticationViewModel?.doRegister(buildUser()) { response ->
            loadingView?.let { hide(it) }
            when (response) {
                is Response.Success -> {
                    // Closing the dialog through its neutral button or by dismissing it pops this
                    // fragment.
                    infoMessageView
                            ?.withTitle(R.string.app_name)
                            ?.withMessage(R.string.registration_text)
                            ?.withButtonNames(R.string.accept)
                            ?.showInteractiveDialog(
                                    onNeutral = {
                                        navigator.closeCurrentFragment()
                                    },
                                    onDismiss = {
                                        navigator.closeCurrentFragment()
                                    }
                            )
                }
                is Response.Error -> {
                    // This error message gets the same dialog and closing behaviour as success
                    // instead of the error message path.
                    if (response.error?.message == "ERROR_EMAIL_VALIDATION_REQUIRED") {
                        infoMessageView
                                ?.withTitle(R.string.app_name)
                                ?.withMessage(R.string.registration_text)
                                ?.withButtonNames(R.string.accept)
                                ?.showInteractiveDialog(
                                        onNeutral = {
                                            navigator.closeCurrentFragment()
                                        },
                                        onDismiss = {
                                            navigator.closeCurrentFragment()
                                        }
                                )
                    } else {
                        // Any other failure is shown as a fading message through the same mapping
                        // used for country loading.
                        manageErrorMessage(response.error)
                    }
                }
            }
        }
    }

    // Only e-mail, password and the chosen country come from the form; the rest are fixed default values.
    private fun buildUser(): User {
        return User(
                name = "Usuario ecoTicket",
                email = requireView().findViewById<TextInputEditText>(R.id.email).text.toString(),
                password = requireView().findViewById<TextInputEditText>(R.id.password).text.toString(),
                country = selectedCountry,
                postalCode = "00000"
        )
    }

    /**
     * Fills the postal code field from the locale data found for the coordinates and leaves the
     * field alone on error; setting the text fires the postal code watcher, which re-checks the
     * form.
     */
    private fun loadLocaleDate(coordinates: Coordinates) {
        locationViewModel?.loadLocaleData(coordinates) { response ->
            when (response) {
                is Response.Success -> {
                    requireView().findViewById<TextInputEditText>(R.id.postal_code)?.setText(response.data.postalCode)
                }
                is Response.Error -> {

                }
            }
        }
    }
}
