/*
 * Base class for screens that inflate a layout chosen by the subclass and take shared
 * collaborators from the hosting BaseActivity. Each collaborator is read lazily on first access
 * and then cached. Subclasses override no-op hooks that the view lifecycle calls in a fixed order:
 * components, then listeners, then arguments after the view is created, and release before the
 * view is destroyed. Helpers show and hide views, toggling the spinner of a SwipeRefreshLayout
 * instead of its visibility.
 */
package com.seltalio.phototicket.core.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.presentation.viewmodels.AuthenticationViewModel
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.views.InfoMessageView
import com.seltalio.phototicket.location.presentation.services.LocationProvider
import com.seltalio.phototicket.location.presentation.viewmodels.LocationViewModel
import com.seltalio.phototicket.settings.presentation.viewmodels.SettingsViewModel
import com.seltalio.phototicket.tickets.presentation.viewmodels.TicketsViewModel
import com.santukis.cerbero.PermissionsWizard
import com.santukis.navigator.Navigator

abstract class BaseFragment : Fragment() {

    /**
     * This uses a plain cast, so reading it when the host is not a BaseActivity, or before
     * attachment, throws instead of yielding null. Because of lazy, the first result is kept for
     * the fragment's lifetime.
     */
    val navigator: Navigator by lazy { (activity as BaseActivity).navigator }
    /**
     * The safe cast gives null when there is no BaseActivity host, and lazy then keeps that null
     * even after a later attachment.
     */
    val infoMessageView: InfoMessageView? by lazy { (activity as? BaseActivity)?.infoMessageView }
    protected val permissionWizard: PermissionsWizard? by lazy { (activity as? BaseActivity)?.permissionWizard }
    protected val locationProvider: LocationProvider? by lazy { (activity as? BaseActivity)?.locationProvider }
    protected val authenticationViewModel: AuthenticationViewModel? by lazy { (activity as? BaseActivity)?.authenticationViewModel }
    protected val ticketsViewModel: TicketsViewModel? by lazy { (activity as? BaseActivity)?.ticketsViewModel }
    protected val locationViewModel: LocationViewModel? by lazy { (activity as? BaseActivity)?.locationViewModel }
    protected val settingsViewModel: SettingsViewModel? by lazy { (activity as? BaseActivity)?.settingsViewModel }

    // Java-getter forms of the members above, as the subclasses call them
    @JvmName("navigatorOf") fun getNavigator() = navigator
    /**
     * JvmName gives these functions JVM names that differ from the getters the same-named
     * properties already generate.
     */
    @JvmName("infoMessageViewOf") fun getInfoMessageView() = infoMessageView
    @JvmName("authenticationViewModelOf") protected fun getAuthenticationViewModel() = authenticationViewModel
    @JvmName("ticketsViewModelOf") protected fun getTicketsViewModel() = ticketsViewModel
    @JvmName("locationViewModelOf") protected fun getLocationViewModel() = locationViewModel
    @JvmName("settingsViewModelOf") protected fun getSettingsViewModel() = settingsViewModel

    /**
     * Layout resource id that onCreateView inflates without attaching it to the container.
     */
    abstract fun getMainView(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(getMainView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViewComponents(view)
        initializeViewListeners(view)
        // Runs last, so argument handling can use views and listeners set up by the two hooks
        // above.
        checkArguments()
    }

    open fun checkArguments() = Unit

    open fun initializeViewComponents(view: View) = Unit

    open fun initializeViewListeners(view: View) = Unit

    open fun loadData(shouldRefresh: Boolean = false) = Unit

    open fun releaseViewComponents() = Unit

    override fun onDestroyView() {
        // Runs before super so subclasses can still reach their views while releasing them.
        releaseViewComponents()
        super.onDestroyView()
    }

    /**
     * True once the lifecycle is CREATED or later, such as STARTED or RESUMED.
     */
    protected fun shouldShowData(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

    open fun onUpperActionBarElementClick(@DrawableRes elementRes: Int) {
        when(elementRes) {
            // The left-arrow icon acts as back, and any other icon is ignored unless a subclass
            // overrides this.
            R.drawable.ic_left -> activity?.onBackPressed()
        }
    }

    /**
     * The lookup searches the activity's layout, not this fragment's view, and gives null when the
     * fragment is detached or the id is absent.
     */
    open fun getLoadingView(): View? = activity?.findViewById(R.id.loading_view)
    /**
     * Not cached: each read calls getLoadingView again.
     */
    @get:JvmName("loadingViewOf") val loadingView: View? get() = getLoadingView()

    fun View.show() {
        when(this) {
            is SwipeRefreshLayout -> isRefreshing = true
            else -> visibility = View.VISIBLE
        }
    }

    /**
     * GONE frees the view's layout space, unlike INVISIBLE.
     */
    fun View.hide() {
        when(this) {
            is SwipeRefreshLayout -> isRefreshing = false
            else -> visibility = View.GONE
        }
    }

    @JvmName("showView") fun show(view: View) = view.show()

    @JvmName("hideView") fun hide(view: View) = view.hide()
}
