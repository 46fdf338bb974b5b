/*
 * Builds a share intent that sends several attachments as stream extras together with a subject.
 * It grants read access so the chosen app can open the content URIs.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.santukis.navigator.ActivityFactory

/**
 * uris has no default value, so a caller that keeps the default subject must pass uris as a named
 * argument.
 */
class SendReportActivityFactory(private val subject: String = String.Empty,
                                private val uris: List<Uri>) : ActivityFactory() {

    override fun getIntent(context: Context): Intent =
            Intent().apply {
                action = Intent.ACTION_SEND_MULTIPLE
                type = "*/*"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(*uris.toTypedArray()))
            }

}
