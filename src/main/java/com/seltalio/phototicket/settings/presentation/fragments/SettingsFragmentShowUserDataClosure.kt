/*
 * Deferred check on a captured user's Facebook id.
 */
package com.seltalio.phototicket.settings.presentation.fragments

import com.seltalio.phototicket.authentication.domain.model.User

internal class SettingsFragmentShowUserDataClosure(private val user: User) : Function0<Boolean> {

    /**
     * True for a null or an empty id.
     */
    override fun invoke(): Boolean = user.facebookId.isNullOrEmpty()
}
