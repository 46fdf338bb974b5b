/*
 * Abstract base activity that gives subclasses shared, activity-scoped view models, lazily built
 * helpers for navigation, messages, permissions and location, and a fixed startup and teardown
 * order. Kodein supplies the view model factory through the activity's DI container. Subclasses
 * provide a layout and override the three empty hooks. Back presses go first to an optional
 * listener, then dismiss a visible loading view, and otherwise close the current fragment.
 */
package com.seltalio.phototicket.core.presentation.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.presentation.viewmodels.AuthenticationViewModel
import com.seltalio.phototicket.core.presentation.utils.hideKeyboard
import com.seltalio.phototicket.core.presentation.views.InfoMessageView
import com.seltalio.phototicket.location.presentation.services.LocationProvider
import com.seltalio.phototicket.location.presentation.viewmodels.LocationViewModel
import com.seltalio.phototicket.settings.presentation.viewmodels.SettingsViewModel
import com.seltalio.phototicket.tickets.presentation.viewmodels.TicketsViewModel
import com.santukis.cerbero.PermissionsWizard
import com.santukis.navigator.Navigator
import com.santukis.navigator.NavigatorFactory
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance

abstract class BaseActivity : AppCompatActivity(), DIAware {

    override val di: DI by di()

    var onBackPressedListener : OnBackPressedListener? = null
    @JvmName("changeOnBackPressedListener") fun setOnBackPressedListener(listener: OnBackPressedListener?) { onBackPressedListener = listener }

    /**
     * Returns a layout resource id; returning null means onCreate sets no content view.
     */
    abstract fun getMainView() : Int?

    protected val viewModelFactory: ViewModelProvider.Factory by instance()

    /**
     * Each view model is created on first access and scoped to this activity's ViewModelStore, so
     * repeated reads return the same instance.
     */
    val authenticationViewModel: AuthenticationViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[AuthenticationViewModel::class.java]
    }

    val ticketsViewModel: TicketsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[TicketsViewModel::class.java]
    }

    val locationViewModel: LocationViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[LocationViewModel::class.java]
    }

    val settingsViewModel: SettingsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[SettingsViewModel::class.java]
    }

    val navigator: Navigator by lazy {
        NavigatorFactory().create(this)
    }

    val infoMessageView: InfoMessageView by lazy {
        InfoMessageView(this)
    }

    val permissionWizard: PermissionsWizard by lazy {
        PermissionsWizard(this)
    }

    /**
     * Reading this also creates permissionWizard, since the provider is built with it.
     */
    val locationProvider: LocationProvider by lazy {
        LocationProvider(this, permissionWizard)
    }

    interface OnBackPressedListener {
        fun onBackPressed() : Boolean
    }

    /**
     * The content view is set before initializeViewComponents runs, so that hook can look up
     * views; loadInitialData runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getMainView()?.run(::setContentView)
        initializeViewComponents()
        loadInitialData()
    }

    /**
     * Subclass cleanup runs before the framework's own destroy work.
     */
    override fun onDestroy() {
        releaseViewComponents()
        super.onDestroy()
    }

    override fun onBackPressed() {
        window?.decorView?.let { hideKeyboard(it) }
        // The flow stops here if the listener returns true; a null listener or a false result
        // falls through to the default handling below.
        if(onBackPressedListener?.onBackPressed() != true) {

            // A visible loading view is dismissed instead of closing the fragment
            findViewById<View>(R.id.loading_view)?.apply {
                if(visibility == View.VISIBLE) {
                    findViewById<View>(R.id.loading_view)?.visibility = View.GONE
                    // This is a non-local return from the inline apply, so it ends onBackPressed
                    // and the fragment stays open.
                    return
                }
            }

            navigator.closeCurrentFragment()
        }
    }

    private fun showInfoMessageAndClose() {
        infoMessageView.withTitle(R.string.app_name)
            .withMessage(R.string.exit_warning)
            .showInteractiveDialog(onAction = { navigator.closeCurrentActivity() })
    }

    open fun initializeViewComponents() { }

    open fun loadInitialData() { }

    open fun releaseViewComponents() { }
}
