/*
 * Instantiates the given fragment class reflectively with arguments from createArguments(), for
 * R.id.container, tagged on the back stack by its simple name.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.seltalio.phototicket.R
import com.santukis.navigator.FragmentFactory

open class DefaultFragmentFactory(private val fragmentClass: Class<out Fragment>) : FragmentFactory() {

    /**
     * Needs a no-argument constructor that can be called from here, or the reflective call throws.
     */
    override fun create(): Fragment =
        fragmentClass.getDeclaredConstructor().newInstance().apply { arguments = createArguments() }

    open fun createArguments(): Bundle? = null

    override fun getContainer(): Int = R.id.container

    override fun getBackStackTag(): String? = fragmentClass.simpleName
}
