/*
 * Callback that ignores the string response it receives, opens the authentication activity with no
 * extras, and then closes the current activity.
 */
package com.seltalio.phototicket.settings.presentation.fragments

import com.seltalio.phototicket.authentication.presentation.activities.AuthenticationActivity
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.navigator.ExtrasActivityFactory

internal class SettingsFragmentShowInfoMessageAndCloseSessionClosure1x1(private val fragment: SettingsFragment) :
    Function1<Response<String>, Unit> {

    override fun invoke(@Suppress("UNUSED_PARAMETER") it: Response<String>) {
        fragment.navigator.openActivity(ExtrasActivityFactory(AuthenticationActivity::class.java, null))
        // Runs after the open call, so the new activity is requested before this one is closed.
        fragment.navigator.closeCurrentActivity()
    }
}
