/*
 * Runs the login screen, which offers three ways in: email and password through
 * authenticationViewModel, Facebook after privacy policy acceptance, and Google through Firebase.
 * Facebook and Google first try to register a User built from the provider's data, and when the
 * backend reports an existing email they fall back to doLogin with the provider id as password.
 * The two social flows advance through onActivityResult, keyed by the three request codes. The
 * Google client and FirebaseAuth are lateinit and are set in initializeViewComponents, which must
 * run before signIn is reached.
 */
package com.seltalio.phototicket.authentication.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.presentation.activities.FacebookActivity
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasActivityFactory
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.seltalio.phototicket.core.presentation.utils.isEmail
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.privacy.presentation.activities.PrivacyPolicyActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

import org.json.JSONObject

/**
 * Each successful path ends in openMainActivity, which replaces the current activity with
 * MainActivity.
 */
class LoginFragment : BaseFragment() {

    /**
     * The request codes must differ from each other and from RC_SIGN_IN (9001), since
     * onActivityResult tells the flows apart only by these values.
     */
    private val ACCEPT_PRIVACY_POLICY_REQUEST = 1527
    private val FACEBOOK_REGISTRATION_REQUEST = 1528

    /**
     * The Google client is built before the sign-in button gets its listener, because signIn reads
     * the lateinit googleSignInClient.
     */
    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        // Login starts disabled; the text watchers below enable it once checkRequiredFields
        // passes.
        requireView().findViewById<AppCompatButton>(R.id.login)?.isEnabled = false
        initializeGoogleSingInClient()
        requireView().findViewById<SignInButton>(R.id.sign_in_button).setOnClickListener { signIn() }
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)
        // Field values are read at click time; the button can only be clicked after validation has
        // enabled it.
        requireView().findViewById<AppCompatButton>(R.id.login)?.setOnClickListener {
            doLogin(requireView().findViewById<TextInputEditText>(R.id.email).text.toString(),
                requireView().findViewById<TextInputEditText>(R.id.password).text.toString(),
                requireView().findViewById<AppCompatCheckBox>(R.id.keepConnected).isChecked)
        }
        requireView().findViewById<AppCompatButton>(R.id.signup)?.setOnClickListener {
            navigator.openFragment(DefaultFragmentFactory(RegisterFragment::class.java))
        }
        // Facebook login opens the privacy policy first; only a RESULT_OK from it moves on to
        // FacebookActivity in onActivityResult.
        requireView().findViewById<AppCompatButton>(R.id.facebook)?.setOnClickListener {
            startActivityForResult(Intent(requireContext(), PrivacyPolicyActivity::class.java), ACCEPT_PRIVACY_POLICY_REQUEST)
        }
        requireView().findViewById<AppCompatTextView>(R.id.recover_password)?.setOnClickListener {
            navigator.openFragment(DefaultFragmentFactory(ResetPasswordFragment::class.java))
        }
        // The keyboard's Done action ignores the button state, so it validates again itself before
        // logging in.
        requireView().findViewById<TextInputEditText>(R.id.password)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (checkRequiredFields()) {
                    doLogin(requireView().findViewById<TextInputEditText>(R.id.email).text.toString(),
                        requireView().findViewById<TextInputEditText>(R.id.password).text.toString(),
                        requireView().findViewById<AppCompatCheckBox>(R.id.keepConnected).isChecked
                    )
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default Done handling
            // still runs.
            false
        }
        // Each edit to either field revalidates both, so the button state always reflects the
        // current pair of values.
        requireView().findViewById<TextInputEditText>(R.id.password)?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                checkRequiredFields()
            }
        })
        requireView().findViewById<TextInputEditText>(R.id.email)?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                checkRequiredFields()
            }
        })
    }

    /**
     * Sets or clears the error on both containers, then enables login only when both errors are
     * null, and returns that enabled state. Example: a valid email with an empty password sets the
     * password error, so the button is disabled and the result is false. If the login button is
     * not found, the result is false.
     */
    private fun checkRequiredFields(): Boolean {
        requireView().findViewById<TextInputLayout>(R.id.password_container)?.let {
            it.error = if (requireView().findViewById<TextInputEditText>(R.id.password).text.isNullOrEmpty()) {
                getString(R.string.required_field, getString(R.string.password))
            } else null
        }
        requireView().findViewById<TextInputLayout>(R.id.user_container)?.let {
            it.error = if (requireView().findViewById<TextInputEditText>(R.id.email).text.toString().isEmail()) null
            else getString(R.string.required_field, getString(R.string.e_mail))
        }
        requireView().findViewById<AppCompatButton>(R.id.login)?.let {
            it.isEnabled = requireView().findViewById<TextInputLayout>(R.id.password_container)?.error == null
                && requireView().findViewById<TextInputLayout>(R.id.user_container)?.error == null
        }
        return requireView().findViewById<AppCompatButton>(R.id.login)?.isEnabled ?: false
    }

    /**
     * The callback hides the loading view before branching, so the spinner is dismissed on success
     * and on error alike.
     */
    private fun doLogin(user: String, password: String, keepConnected: Boolean) {
        view?.hideKeyboard()
        loadingView?.show()
        authenticationViewModel?.doLogin(user, password, keepConnected) {
            loadingView?.hide()
            when(it) {
                is Response.Success -> openMainActivity()
                is Response.Error -> manageErrorMessage(it.error)
            }
        }
    }

    /**
     * Maps known backend error messages to string resources. A null error or any other message
     * falls through to the generic failure text.
     */
    private fun manageErrorMessage(error: Throwable?) {
        infoMessageView?.showFadeMessage(getString(when(error?.message) {
            "ERROR_EMAIL_VALIDATION_REQUIRED" -> R.string.must_validate_registration
            "_ERROR_VALIDACION_" -> R.string.wrong_user_or_password
            else -> R.string.unable_to_make_login
        }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ACCEPT_PRIVACY_POLICY_REQUEST && resultCode == Activity.RESULT_OK) {
            startActivityForResult(Intent(requireContext(), FacebookActivity::class.java), FACEBOOK_REGISTRATION_REQUEST)
        }
        else if (requestCode == FACEBOOK_REGISTRATION_REQUEST && resultCode == Activity.RESULT_OK) {
            // A missing "data" extra becomes an empty string, which JSONObject cannot parse, so
            // buildFacebookUser returns null and no registration is attempted.
            registerWithFacebook(data?.getStringExtra("data").orEmpty())
        }
        else if (requestCode == RC_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data).let {
                try { firebaseAuthWithGoogle(it.getResult(ApiException::class.java)!!) }
                catch (_: ApiException) { infoMessageView?.showFadeMessage("No se ha podido realizar el login con Google correctamente.") }
            }
        } else {
            // Request codes this fragment does not own are passed to the base implementation.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Registration is tried first, and the error handler may turn it into a login. A null user
     * from buildGoogleUser makes this a silent no-op.
     */
    private fun registerWithGoogle(account: GoogleSignInAccount) {
        buildGoogleUser(account)?.let {
            authenticationViewModel?.doRegister(it) { response ->
                if (response is Response.Success) openMainActivity()
                else if (response is Response.Error) manageGoogleErrorMessage(it, response.error)
            }
        }
    }

    private fun manageGoogleErrorMessage(user: User, error: Throwable?) {
        when {
            // Both an existing email and pending validation lead to a login with googleId as
            // password, the same value buildGoogleUser put in password. keepConnected is always
            // true here.
            error?.message == "_EMAIL_YA_EXISTE_" -> doLogin(user.email.orEmpty(), user.googleId.orEmpty(), true)
            error?.message == "ERROR_EMAIL_VALIDATION_REQUIRED" -> doLogin(user.email.orEmpty(), user.googleId.orEmpty(), true)
            else -> manageErrorMessage(error)
        }
    }

    /**
     * Follows the same register-then-login pattern as Google, but starts from the JSON string
     * returned by FacebookActivity.
     */
    private fun registerWithFacebook(data: String) {
        buildFacebookUser(data)?.let {
            authenticationViewModel?.doRegister(it) { response ->
                if (response is Response.Success) openMainActivity()
                else if (response is Response.Error) manageFacebookErrorMessage(it, response.error)
            }
        }
    }

    private fun manageFacebookErrorMessage(user: User, error: Throwable?) {
        // Only an existing email triggers the fallback login, using facebookId as password; every
        // other error goes to the shared message mapping.
        if (error?.message == "_EMAIL_YA_EXISTE_") {
            doLogin(user.email.orEmpty(), user.facebookId.orEmpty(), true)
        }
        else {
            manageErrorMessage(error)
        }
    }

    /**
     * Any exception while building the User yields null, which callers treat as "do nothing".
     */
    private fun buildGoogleUser(account: GoogleSignInAccount): User? {
        return try {
            User(
                email = account.email,
                password = account.id,
                googleId = account.id,
                name = account.displayName,
                lastName = account.familyName,
                country = Country(1),
                phone = "00000"
            )
        }
        catch (_: Exception) {
            null
        }
    }

    private fun buildFacebookUser(data: String): User? {
        return try {
            // Only malformed JSON throws here; optString returns an empty string for missing keys,
            // so absent fields become empty values rather than errors.
            val json = JSONObject(data)
            Log.d("Facebook", json.toString())
            User(
                email = json.optString("email"),
                password = json.optString("id"),
                facebookId = json.optString("id"),
                name = json.optString("first_name"),
                lastName = json.optString("last_name"),
                country = Country(1),
                phone = "00000"
            )
        }
        catch (_: Exception) {
            null
        }
    }

    private fun openMainActivity() {
        // The current activity's intent is passed to MainActivity, and the login activity is then
        // closed so Back does not return to it.
        navigator.openActivity(ExtrasActivityFactory(MainActivity::class.java, activity?.intent))
        navigator.closeCurrentActivity()
    }

    // Google sign in

    private val RC_SIGN_IN = 9001
    /**
     * Reading either lateinit before initializeGoogleSingInClient runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var auth: FirebaseAuth

    override fun getMainView(): Int = R.layout.fragment_login

    private fun initializeGoogleSingInClient() {
        // Requesting an ID token with the web client id is what makes account.idToken available
        // for the Firebase credential in firebaseAuthWithGoogle.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        auth = FirebaseAuth.getInstance()
    }

    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        // The credential is built from the ID token alone; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        // Binding the listener to the activity removes it when the activity stops. A successful
        // Firebase sign-in continues with backend registration.
        auth.signInWithCredential(credential).addOnCompleteListener(requireActivity()) {
            if (it.isSuccessful) registerWithGoogle(account)
            else infoMessageView?.showFadeMessage("No se ha podido realizar el login con Google correctamente.")
        }
    }

    private fun signIn() {
        // The result comes back to onActivityResult under RC_SIGN_IN.
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }
}
