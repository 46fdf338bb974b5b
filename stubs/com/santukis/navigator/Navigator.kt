// Replacement for com.santukis.navigator (Navigator, NavigatorFactory, FragmentFactory, ActivityFactory), written from the app's callers.
package com.santukis.navigator

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class FragmentFactory {
    abstract fun create(): Fragment
    abstract fun getContainer(): Int
    open fun getBackStackTag(): String? = null
}

abstract class ActivityFactory {
    abstract fun getIntent(context: Context): Intent
}

class NavigatorFactory {
    fun create(activity: AppCompatActivity): Navigator = Navigator(activity)
}

class Navigator(private val activity: AppCompatActivity) {

    private val fragmentManager get() = activity.supportFragmentManager

    fun openFragment(factory: FragmentFactory) {
        val transaction = fragmentManager.beginTransaction()
            .replace(factory.getContainer(), factory.create(), factory.getBackStackTag())
            .addToBackStack(factory.getBackStackTag())
        if (fragmentManager.isStateSaved) transaction.commitAllowingStateLoss() else transaction.commit()
        executePendingTransactions()
    }

    fun openActivity(factory: ActivityFactory, error: () -> Unit = {}) {
        try {
            activity.startActivity(factory.getIntent(activity))
        } catch (e: ActivityNotFoundException) {
            error()
        }
    }

    // The first fragment opened is on the back stack too: closing it finishes the activity
    fun closeCurrentFragment() {
        executePendingTransactions()
        if (fragmentManager.backStackEntryCount > 1) fragmentManager.popBackStack() else activity.finish()
        executePendingTransactions()
    }

    fun closeCurrentActivity() = activity.finish()

    // Runs committed transactions now; while the manager is busy (e.g. called from a fragment's
    // lifecycle callback) or off the main thread they run on the next loop instead
    private fun executePendingTransactions() {
        try {
            fragmentManager.executePendingTransactions()
        } catch (e: IllegalStateException) {
        }
    }
}
