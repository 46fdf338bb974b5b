/*
 * Shows bundled privacy and terms HTML pages in a WebView and collects the user's acceptance of
 * both. Accept is enabled only while both checkboxes are ticked, and pressing it finishes with
 * RESULT_OK. Opening a document hides the acceptance controls. Back steps through WebView history
 * and shows them again, or finishes with RESULT_CANCELED when there is no history left. Links
 * inside the pages are handed to the navigator as mail, browser or dialer screens.
 */
package com.seltalio.phototicket.privacy.presentation.activities

import android.net.MailTo
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.navigator.DialPhoneActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.OpenUriActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.SendMailActivityFactory
import com.seltalio.phototicket.core.presentation.utils.changeViewVisibility

class PrivacyPolicyActivity : BaseActivity() {

    companion object {
        const val LAYOUT = "Layout"
    }

    /**
     * The caller can supply a different layout through the LAYOUT int extra. Most lookups below
     * use ?. so that setup is skipped for any id the chosen layout lacks.
     */
    override fun getMainView() = intent.getIntExtra(LAYOUT, R.layout.activity_accept_privacy_policy)

    override fun initializeViewComponents() {
        super.initializeViewComponents()

        // Accept starts disabled and is re-enabled only by checkAcceptButtonEnability when a
        // checkbox changes.
        findViewById<AppCompatButton>(R.id.accept)?.isEnabled = false
        findViewById<AppCompatButton>(R.id.accept)?.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }

        // Both read_more and the privacy link open the same policy page. The acceptance controls
        // are hidden so the document has the screen to itself.
        findViewById<AppCompatButton>(R.id.read_more)?.setOnClickListener {
            changeAcceptViewsVisibility(false)

            findViewById<WebView>(R.id.webview)?.loadUrl("file:///android_asset/policy/privacy_policy_es.html")
        }
        findViewById<TextView>(R.id.accept_privacy_policy_link)?.setOnClickListener {
            changeAcceptViewsVisibility(false)

            findViewById<WebView>(R.id.webview)?.loadUrl("file:///android_asset/policy/privacy_policy_es.html")
        }
        findViewById<TextView>(R.id.accept_terms_condition_link)?.setOnClickListener {
            changeAcceptViewsVisibility(false)

            findViewById<WebView>(R.id.webview)?.loadUrl("file:///android_asset/policy/terms_conditions_es.html")
        }

        findViewById<View>(R.id.upper_action_bar)?.run {
            findViewById<AppCompatImageView>(R.id.left_action)?.setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.logo)?.setVisibility(View.VISIBLE)
            findViewById<AppCompatImageView>(R.id.right_action)?.visibility = View.GONE
        }

        // Resets the surrounding scroll container to the top after each load, so a new page does
        // not open at the previous page's scroll offset.
        findViewById<WebView>(R.id.webview)?.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                findViewById<NestedScrollView>(R.id.webview_container)?.scrollTo(0, 0)
            }

            // Returning true keeps the WebView from loading the link itself, and each matching
            // scheme goes to an external screen instead. The "http" prefix also matches https. For
            // a tel: link, "tel:123" passes "123" to the dialer. Any other URL, such as links to
            // the bundled file pages, returns false and loads inside the WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.url?.let {
                    if (it.toString().startsWith("mailto:")) {
                        navigator.openActivity(SendMailActivityFactory(MailTo.parse(it.toString()).to))
                        return true
                    }

                    if (it.toString().startsWith("http")) {
                        navigator.openActivity(OpenUriActivityFactory(it))
                        return true
                    }

                    if (it.toString().startsWith("tel:")) {
                        navigator.openActivity(DialPhoneActivityFactory(it.toString().substringAfter(":")))
                        return true
                    }
                }

                return false
            }
        }

        findViewById<CheckBox>(R.id.accept_terms_condition)?.setOnCheckedChangeListener { _, _ ->
            checkAcceptButtonEnability()
        }
        findViewById<CheckBox>(R.id.accept_privacy_policy)?.setOnCheckedChangeListener { _, _ ->
            checkAcceptButtonEnability()
        }

        // Lets back walk through the WebView history first. The screen finishes as cancelled only
        // once there is no page left to return to.
        findViewById<View>(R.id.upper_action_bar)?.findViewById<AppCompatImageView>(R.id.left_action)?.setOnClickListener {
            if (findViewById<WebView>(R.id.webview)?.canGoBack() == true) {
                goBack()
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun loadInitialData() {
        super.loadInitialData()

        // The main policy page loads after initializeViewComponents has attached the
        // WebViewClient, so its links get routed.
        findViewById<WebView>(R.id.webview)?.loadUrl("file:///android_asset/policy/policy_main_es.html")
    }

    /**
     * Applies the same visibility to all five acceptance views.
     */
    private fun changeAcceptViewsVisibility(isVisible: Boolean) {
        changeViewVisibility(
            findViewById(R.id.read_more),
            findViewById(R.id.accept_privacy_policy),
            findViewById(R.id.accept_privacy_policy_link),
            findViewById(R.id.accept_terms_condition),
            findViewById(R.id.accept_terms_condition_link)
        ) { isVisible }
    }

    /**
     * Shows the acceptance controls again after every step back, whichever page that leaves on
     * screen.
     */
    private fun goBack() {
        findViewById<WebView>(R.id.webview)?.goBack()
        changeAcceptViewsVisibility(true)
    }

    /**
     * Both checkbox listeners call this, so Accept tracks the combined state: it is enabled only
     * while terms and privacy are both checked.
     */
    private fun checkAcceptButtonEnability() {
        findViewById<AppCompatButton>(R.id.accept)?.isEnabled =
            findViewById<CheckBox>(R.id.accept_terms_condition).isChecked &&
            findViewById<CheckBox>(R.id.accept_privacy_policy).isChecked
    }

}
