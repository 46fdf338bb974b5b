/*
 * Hosts the authentication flow: after the base activity loads its initial data, it shows the
 * login screen through the shared navigator.
 */
package com.seltalio.phototicket.authentication.presentation.activities

import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.presentation.fragments.LoginFragment
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory

class AuthenticationActivity : BaseActivity() {

    override fun getMainView() = R.layout.activity_authentication

    override fun loadInitialData() {
        super.loadInitialData()

        // Opens the login screen as the first fragment of this flow.
        navigator.openFragment(DefaultFragmentFactory(LoginFragment::class.java))
    }
}
