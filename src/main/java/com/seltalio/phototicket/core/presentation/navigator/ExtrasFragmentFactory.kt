/*
 * Every fragment it creates receives this same extras Bundle as its arguments.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.os.Bundle
import androidx.fragment.app.Fragment

class ExtrasFragmentFactory(fragmentClass: Class<out Fragment>, private val extras: Bundle) :
    DefaultFragmentFactory(fragmentClass) {

    override fun createArguments(): Bundle = extras
}
