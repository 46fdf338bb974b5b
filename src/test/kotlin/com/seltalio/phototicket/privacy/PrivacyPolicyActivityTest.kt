/*
 * Drives the privacy-policy screen in an activity built by Robolectric. It checks that the WebView
 * starts on the main policy page from the app's assets, that each link loads its own asset page
 * and hides the checkbox while that page is shown, and that the back action brings the checkbox
 * back. It then checks that accept is enabled only once both checkboxes are ticked, and that
 * accepting finishes the activity with RESULT_OK.
 */
package com.seltalio.phototicket.privacy

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.privacy.presentation.activities.PrivacyPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyActivityTest {
    @get:Rule val rule = AppRule()

    @Test
    fun acceptNeedsBothBoxesAndTheLinksShowThePagesFromAssets() {
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        val web = shadowOf(privacy.findViewById<WebView>(R.id.webview))
        val accept = privacy.findViewById<View>(R.id.accept)
        // The first page is loaded during setup(), so lastLoadedUrl already holds it before any
        // click.
        assertEquals("file:///android_asset/policy/policy_main_es.html", web.lastLoadedUrl)

        privacy.findViewById<View>(R.id.accept_terms_condition_link).performClick()
        assertEquals("file:///android_asset/policy/terms_conditions_es.html", web.lastLoadedUrl)
        // While a linked page is shown, its checkbox is hidden, so the user returns to the policy
        // before ticking.
        assertEquals(View.GONE, privacy.findViewById<View>(R.id.accept_terms_condition).visibility)
        web.setCanGoBack(true) // the WebView keeps the policy page behind the one opened
        privacy.findViewById<View>(R.id.left_action).performClick()
        assertEquals(View.VISIBLE, privacy.findViewById<View>(R.id.accept_terms_condition).visibility)
        privacy.findViewById<View>(R.id.accept_privacy_policy_link).performClick()
        assertEquals("file:///android_asset/policy/privacy_policy_es.html", web.lastLoadedUrl)
        // The WebView shadow only records URLs and loads nothing, so each asset the links point to
        // is opened here; a missing or empty page fails the test.
        assertTrue(listOf("policy_main_es", "terms_conditions_es", "privacy_policy_es").all {
            privacy.assets.open("policy/$it.html").use { page -> page.available() > 0 }
        })
        privacy.findViewById<View>(R.id.left_action).performClick()

        // Setting isChecked directly fires the checkbox listeners, so the enabled state can be
        // read after each box: one box alone leaves accept disabled.
        privacy.findViewById<CheckBox>(R.id.accept_terms_condition).isChecked = true
        assertFalse(accept.isEnabled)
        privacy.findViewById<CheckBox>(R.id.accept_privacy_policy).isChecked = true
        assertTrue(accept.isEnabled)
        accept.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).resultCode)
        assertTrue(privacy.isFinishing)
    }
}
