/*
 * Robolectric tests of AuthenticationActivity's flows: login, register, password reset, and
 * Facebook and Google sign-in, run against the backend started by AppRule. The helpers open the
 * activity, type into fields by id, click, and wait for the next toast. The tests read outcomes
 * from toasts, dialogs, started activities and the fragment in R.id.container. Facebook and Google
 * accounts come from static account fields that a test sets before signing in and signOut clears
 * after each test.
 */
package com.seltalio.phototicket.authentication

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.textfield.TextInputLayout
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.presentation.activities.AuthenticationActivity
import com.seltalio.phototicket.authentication.presentation.activities.FacebookActivity
import com.seltalio.phototicket.authentication.presentation.fragments.LoginFragment
import com.seltalio.phototicket.authentication.presentation.fragments.RegisterFragment
import com.seltalio.phototicket.authentication.presentation.fragments.ResetPasswordFragment
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.core.presentation.utils.isPasswordValid
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.privacy.presentation.activities.PrivacyPolicyActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthenticationTest {
    @get:Rule val rule = AppRule()

    private lateinit var auth: AuthenticationActivity

    /**
     * Clears both static accounts so the next test starts signed out of Facebook and Google.
     */
    @After fun signOut() {
        LoginManager.account = null
        GoogleSignIn.account = null
    }

    /**
     * Creates the activity and takes it through resume; it starts on LoginFragment.
     */
    private fun openLogin() {
        auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
    }

    /**
     * The fragment now shown in R.id.container, or null if there is none.
     */
    private fun screen(): Fragment? = auth.supportFragmentManager.findFragmentById(R.id.container)

    private fun type(id: Int, text: String) = auth.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = auth.findViewById<View>(id).performClick()

    // Clicks the view and returns the message the app then shows
    private fun clickForMessage(id: Int): String {
        // Toast count before the click, so an earlier toast is not taken as this click's answer.
        val shown = ShadowToast.shownToastCount()
        click(id)
        rule.waitUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Waits for the login screen to finish, then checks that the activity it launched is
     * MainActivity.
     */
    private fun opensMain() {
        rule.waitUntil { auth.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
    }

    /**
     * Registers through the registerUser use case and waits for its callback, whatever the
     * outcome.
     */
    private fun register(email: String, password: String) {
        var done = false
        rule.app.di.direct.instance<UseCase<User, User>>(tag = "registerUser").execute(User(email = email, password = password)) { done = true }
        rule.waitUntil { done }
    }

    @Test
    fun loginOpensMainOnlyForAValidatedAccountWithItsPassword() {
        // Registered but not yet activated, for the must-validate case below.
        register("nuevo@correo.es", "Nuevo1234")
        openLogin()
        // Login stays disabled while the fields are empty.
        assertFalse(auth.findViewById<View>(R.id.login).isEnabled)
        type(R.id.email, "demo@phototicket")
        type(R.id.password, "Otra1234")
        // A valid password does not enable login while the email lacks a domain suffix.
        assertFalse(auth.findViewById<View>(R.id.login).isEnabled)
        type(R.id.email, "demo@phototicket.es")
        assertTrue(auth.findViewById<View>(R.id.login).isEnabled)
        // The demo account with a wrong password gets the wrong-user-or-password toast.
        assertEquals(auth.getString(R.string.wrong_user_or_password), clickForMessage(R.id.login))
        type(R.id.email, "nuevo@correo.es")
        type(R.id.password, "Nuevo1234")
        // Correct password for the unactivated account gets the must-validate toast instead.
        assertEquals(auth.getString(R.string.must_validate_registration), clickForMessage(R.id.login))
        // Activates the account on the backend, after which the same login succeeds.
        rule.server.activate("nuevo@correo.es")
        click(R.id.login)
        opensMain()
    }

    @Test
    fun registerAndResetPasswordOpenFromLoginAndBackClosesThem() {
        openLogin()
        click(R.id.signup)
        assertTrue(screen() is RegisterFragment)
        // Lets the asynchronous country list finish loading before going back.
        rule.waitUntil { auth.findViewById<AutoCompleteTextView>(R.id.country).adapter.count > 0 }
        auth.onBackPressed()
        assertTrue(screen() is LoginFragment)
        click(R.id.recover_password)
        assertTrue(screen() is ResetPasswordFragment)
        auth.onBackPressed()
        assertTrue(screen() is LoginFragment)
    }

    @Test
    fun registerListsTheCountriesNeedsThePrivacyPolicyAndSendsTheForm() {
        openLogin()
        click(R.id.signup)
        val country = auth.findViewById<AutoCompleteTextView>(R.id.country)
        rule.waitUntil { country.adapter.count > 0 }
        // The four countries arrive in the backend's order.
        assertEquals(listOf("España", "Portugal", "Francia", "México"), (0 until country.adapter.count).map { (country.adapter.getItem(it) as Country).country })
        type(R.id.email, "marta@correo.es")
        type(R.id.password, "corta")
        // "corta" is rejected as a password, and the error shows on the password's container.
        assertEquals(auth.getString(R.string.wrong_format, auth.getString(R.string.password)), auth.findViewById<TextInputLayout>(R.id.password_container).error)
        type(R.id.password, "Secreto12")
        type(R.id.name, "Marta")
        type(R.id.postal_code, "4000")
        // Position 1 picks the second country, Portugal.
        country.onItemClickListener.onItemClick(null, null, 1, 1)
        assertEquals("Portugal", country.text.toString())
        // Signup stays disabled until the privacy policy is accepted.
        assertFalse(auth.findViewById<View>(R.id.signup).isEnabled)

        click(R.id.privacy)
        val privacy = shadowOf(auth).nextStartedActivityForResult
        assertEquals(PrivacyPolicyActivity::class.java.name, privacy.intent.component!!.className)
        // An OK result from PrivacyPolicyActivity counts as acceptance and enables signup.
        shadowOf(auth).receiveResult(privacy.intent, Activity.RESULT_OK, null)
        assertTrue(auth.findViewById<View>(R.id.signup).isEnabled)
        click(R.id.signup)
        rule.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(auth.getString(R.string.registration_text), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The user saved to shared preferences after the registration request.
        val user = JSONObject(rule.app.getSharedPreferences("com.seltalio.phototicket.authentication", Context.MODE_PRIVATE).getString("user", "")!!)
        // The email and chosen country are kept, while name and postal code hold "Usuario
        // ecoTicket" and "00000" rather than the typed "Marta" and "4000".
        assertEquals(listOf("marta@correo.es", "Usuario ecoTicket", "00000", "Portugal"),
            listOf(user.getString("email"), user.getString("nombre"), user.getString("codigopostal"), user.getJSONObject("pais").getString("pais")))
        // Confirming the dialog returns to the login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.waitUntil { screen() is LoginFragment }

        click(R.id.signup)
        rule.waitUntil { country.adapter.count > 0 }
        type(R.id.email, "demo@phototicket.es")
        type(R.id.password, "Secreto12")
        click(R.id.privacy)
        shadowOf(auth).receiveResult(shadowOf(auth).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // Registering an email the backend already knows gets the email-exists toast.
        assertEquals(auth.getString(R.string.email_exists_error), clickForMessage(R.id.signup))
    }

    @Test
    fun resetPasswordAsksTheBackendForAKnownEmail() {
        openLogin()
        click(R.id.recover_password)
        // Send stays disabled until an email is typed.
        assertFalse(auth.findViewById<View>(R.id.send).isEnabled)
        type(R.id.email, "nadie@correo.es")
        // An unknown email gets the wrong-user-or-password toast.
        assertEquals(auth.getString(R.string.wrong_user_or_password), clickForMessage(R.id.send))
        type(R.id.email, "demo@phototicket.es")
        assertEquals(auth.getString(R.string.reset_password_success), clickForMessage(R.id.send))
        // A successful reset request returns to the login screen.
        assertTrue(screen() is LoginFragment)
    }

    // Privacy policy accepted, then the Facebook stand-in signs in with the account given
    private fun signInWithFacebook() {
        openLogin()
        click(R.id.facebook)
        // The first activity started for a result is the privacy policy, and accepting it leads on
        // to the Facebook activity.
        shadowOf(auth).receiveResult(shadowOf(auth).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        val request = shadowOf(auth).nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, request.component!!.className)
        val facebook = Robolectric.buildActivity(FacebookActivity::class.java, request).setup().get()
        rule.waitUntil { facebook.isFinishing }
        // Passes FacebookActivity's own result code and data back to the login screen.
        shadowOf(auth).receiveResult(request, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)
        opensMain()
    }

    @Test
    fun facebookSignInRegistersTheAccountThenLogsItIn() {
        LoginManager.account = JSONObject().put("id", "fb-7").put("first_name", "Ana").put("last_name", "Ruiz")
            .put("email", "ana@correo.es").put("gender", "female")
        // The first sign-in registers the account, then logs it in.
        signInWithFacebook()
        assertEquals("", rule.server.deviceId("ana@correo.es"))
        // The second sign-in finds the account already registered and only logs in.
        signInWithFacebook()
    }

    private fun signInWithGoogle() {
        openLogin()
        click(R.id.sign_in_button)
        // Returns OK with an empty Intent; the account itself comes from GoogleSignIn.account.
        shadowOf(auth).receiveResult(shadowOf(auth).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        opensMain()
    }

    @Test
    fun googleSignInRegistersTheAccountThenLogsItIn() {
        GoogleSignIn.account = GoogleSignInAccount("g-9", "luis@correo.es", "Luis", "Gil", "id-token")
        // The first pass registers the Google account, and the second pass after the check logs it
        // in.
        signInWithGoogle()
        assertEquals("", rule.server.deviceId("luis@correo.es"))
        signInWithGoogle()
    }

    @Test
    fun eachFormShowsItsOwnMessageWhenTheBackendCannotBeReached() {
        // With the backend stopped, each request fails and its form shows its own error toast.
        rule.server.stop()
        openLogin()
        type(R.id.email, "demo@phototicket.es")
        type(R.id.password, "Demo1234")
        assertEquals(auth.getString(R.string.unable_to_make_login), clickForMessage(R.id.login))
        // From login this opens the register form, which shows register_error with no backend.
        assertEquals(auth.getString(R.string.register_error), clickForMessage(R.id.signup))
        auth.onBackPressed()
        click(R.id.recover_password)
        type(R.id.email, "demo@phototicket.es")
        assertEquals(auth.getString(R.string.reset_password_error), clickForMessage(R.id.send))
    }

    @Test
    fun passwordsNeedEightCharactersWithLettersAndDigits() {
        // Each failing string breaks one rule: "Abc1234" has 7 characters, "Abcdefgh" has no
        // digit, "12345678" has no letter.
        assertEquals(listOf(false, false, false, true), listOf("Abc1234", "Abcdefgh", "12345678", "Abcd1234").map(::isPasswordValid))
    }
}
