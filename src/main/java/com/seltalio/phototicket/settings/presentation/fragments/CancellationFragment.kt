/*
 * Builds an account cancellation and support screen. It shows the back and logo icons in the top
 * bar and loads the current user through the authentication view model. It also wires the buttons
 * for going back, deleting the account, dialing the shown phone number, mailing support and
 * opening the tutorial. The loaded user is kept in a lateinit field that both deletion and
 * closeSession depend on. Deletion shows a loading view, calls deleteAccount with the user id,
 * then hides the loading view on the UI thread. Only a Success carrying "OK" leads to
 * closeSession, which ends the sessions and swaps to AuthenticationActivity.
 */
package com.seltalio.phototicket.settings.presentation.fragments

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.authentication.presentation.activities.AuthenticationActivity
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.DialPhoneActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.SendMailActivityFactory
import com.seltalio.phototicket.core.presentation.views.InfoMessageView
import com.seltalio.phototicket.tutorial.presentation.AssistantFragment
import com.google.firebase.auth.FirebaseAuth

class CancellationFragment : BaseFragment() {

    private lateinit var auth: FirebaseAuth
    /**
     * Set only by showUserData after a successful load. The delete action checks it before use,
     * but closeSession reads it without any check.
     */
    internal lateinit var usuario: User

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)

        auth = FirebaseAuth.getInstance()

        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.left_action)
            ?.apply {
                visibility = View.VISIBLE
            }
        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.logo)
            ?.apply {
                visibility = View.VISIBLE
            }

        // The load reports back through a callback, and until a Success arrives usuario stays
        // unset. An Error only shows a fade message, so a later delete attempt is refused by the
        // guard in the dialog action.
        getAuthenticationViewModel()?.loadUser { result ->
            if(result is Response.Success) {
                showUserData(result.data)
            } else if(result is Response.Error) {
                getInfoMessageView()?.showFadeMessage(getString(R.string.unable_to_load_user))

            }
        }
    }

    private fun showUserData(user: User) {
        usuario = user
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        requireView().findViewById<View>(R.id.upper_action_bar)
            ?.findViewById<AppCompatImageView>(R.id.left_action)
            ?.apply {
                setOnClickListener {
                    getNavigator().closeCurrentFragment()
                }
            }

        // Nothing is deleted on click. Only the confirmation dialog's onAction callback starts
        // deletion.
        requireView().findViewById<AppCompatButton>(R.id.delete_acount)
            ?.apply {
                setOnClickListener {
                    InfoMessageView(requireContext())
                        .withTitle(R.string.delete_account)
                        .withMessage(R.string.title_delete_account_dialog)
                        .withButtonNames(R.string.yes, R.string.go_back)
                        .getInteractiveDialog(
                            onAction = {
                                if (!::usuario.isInitialized) {
                                    // Guards the lateinit read. If the user never loaded, touching
                                    // usuario would throw, so the action shows a message and
                                    // returns without calling deleteAccount.
                                    getInfoMessageView()?.showFadeMessage(getString(R.string.unable_to_load_user))
                                    return@getInteractiveDialog
                                }
                                getLoadingView()?.let { loading -> show(loading) }

                                getAuthenticationViewModel()?.deleteAccount(
                                    usuario.id.toString()
                                ) { result ->
                                    requireActivity().runOnUiThread {
                                        // Result handling runs inside runOnUiThread so view
                                        // changes happen on the UI thread. The loading view is
                                        // hidden before branching, so it clears on success and on
                                        // both failure paths.
                                        getLoadingView()?.let { loading -> hide(loading) }

                                        if (result is Response.Success) {
                                            // A Success alone is not enough, because its data must
                                            // equal the string "OK". Any other text gets the same
                                            // delete error message as a Response.Error.
                                            if (result.data == "OK") {
                                                closeSession()
                                            } else {
                                                getInfoMessageView()?.showFadeMessage(
                                                    getString(R.string.delete_user_error)
                                                )
                                            }
                                        } else if (result is Response.Error) {
                                            getInfoMessageView()?.showFadeMessage(
                                                getString(R.string.delete_user_error)
                                            )
                                        }
                                    }
                                }
                            },
                        ).show()
                }
            }

        requireView().findViewById<AppCompatTextView>(R.id.phone)
            ?.apply {
                setOnClickListener {
                    getNavigator()
                        .openActivity(
                            DialPhoneActivityFactory(
                                requireView().findViewById<AppCompatTextView>(R.id.phone).text.toString()
                            )
                        )
                }
            }

        requireView().findViewById<AppCompatTextView>(R.id.email)
            ?.apply {
                setOnClickListener {
                    getNavigator().openActivity(
                        SendMailActivityFactory(
                            getString(R.string.customer_support_email),
                            getString(R.string.customer_support_subject)
                        )
                    )
                }
            }

        requireView().findViewById<AppCompatButton>(R.id.tutorial)
            ?.apply {
                setOnClickListener {
                    getNavigator().openFragment(DefaultFragmentFactory(AssistantFragment::class.java))
                }
            }
    }

    /**
     * Requires usuario to be initialized. Within this class it is reached only from the delete
     * flow, after the guard has passed and the deletion returned "OK".
     */
    internal fun closeSession() {

        // Only Google sign-ins hold a Firebase session
        if (usuario.googleId != "") {
            auth.signOut()

        }

        // Runs whether or not the Firebase sign-out happened, and the callback's result is
        // ignored. AuthenticationActivity is opened before the current activity is closed, so the
        // screen is replaced rather than left without a destination.
        getAuthenticationViewModel()
            ?.closeSession { _ ->
                getNavigator().openActivity(
                    ExtrasActivityFactory(
                        AuthenticationActivity::class.java,
                        null,
                    )
                )
                getNavigator().closeCurrentActivity()
            }
    }

    override fun getMainView(): Int = R.layout.fragment_cancelation
}
