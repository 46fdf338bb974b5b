/*
 * Composes an email intent addressed to the given recipient. ACTION_SENDTO with a mailto URI
 * limits the handlers to email apps.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.santukis.navigator.ActivityFactory

class SendMailActivityFactory(private val to: String = String.Empty,
                              private val subject: String = String.Empty,
                              private val message: String = String.Empty)
    : ActivityFactory() {

    override fun getIntent(context: Context): Intent {
        val data = Uri.fromParts("mailto", to, null)
        return Intent(Intent.ACTION_SENDTO, data).apply {
            // A subject or body is added only when it is not empty. Otherwise the mail app leaves
            // that field blank for the user to fill in.
            if (subject.isNotEmpty()) {
                putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (message.isNotEmpty()) {
                putExtra(Intent.EXTRA_TEXT, message)
            }
        }
    }
}
