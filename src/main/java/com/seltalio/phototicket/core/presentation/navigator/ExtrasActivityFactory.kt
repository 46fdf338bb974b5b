/*
 * Builds an explicit intent for the given activity class, copying only the action and extras from
 * an optional template intent. The template's data, type and flags are not carried over.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.santukis.navigator.ActivityFactory

class ExtrasActivityFactory(
        private val activity: Class<out Activity>,
        private val intent: Intent? = null) : ActivityFactory() {

    override fun getIntent(context: Context): Intent {
        val currentIntent = Intent(context, activity)
        intent?.action?.let { currentIntent.action = it }
        intent?.extras?.let { currentIntent.putExtras(it) }
        // CLEAR_TOP makes an existing instance of the target in the task come forward, closing the
        // activities above it, instead of stacking another copy.
        currentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return currentIntent
    }
}
