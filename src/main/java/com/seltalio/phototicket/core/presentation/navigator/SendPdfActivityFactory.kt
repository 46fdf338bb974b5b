/*
 * Builds an ACTION_SEND intent that shares the PDF at uri with the given subject, granting the
 * receiving app read access to it.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.santukis.navigator.ActivityFactory

class SendPdfActivityFactory(private val subject: String, private val uri: Uri) : ActivityFactory() {

    override fun getIntent(context: Context): Intent =
            Intent(Intent.ACTION_SEND).apply {
                // The MIME type limits which apps offer to receive the share.
                type = "application/pdf"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_STREAM, uri)
            }
}
