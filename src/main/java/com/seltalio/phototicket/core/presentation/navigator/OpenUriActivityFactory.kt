/*
 * Builds a view intent for a URI with an explicit MIME type, which defaults to HTML. It grants the
 * receiving app read and write access to that URI.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.santukis.navigator.ActivityFactory

class OpenUriActivityFactory(private val uri: Uri,
                             private val mime: String = "text/html") : ActivityFactory() {

    override fun getIntent(context: Context): Intent =
            Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                setDataAndType(uri, mime)
            }
}
