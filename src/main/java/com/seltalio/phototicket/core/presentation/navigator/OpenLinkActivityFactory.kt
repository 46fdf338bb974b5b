/*
 * Builds an ACTION_VIEW intent that opens the given link as HTML, adding an https scheme when the
 * link lacks one.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import com.santukis.navigator.ActivityFactory

class OpenLinkActivityFactory(private val url: String) : ActivityFactory() {

    override fun getIntent(context: Context): Intent =
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(buildUri(url), "text/html")
            }

    private fun buildUri(url: String): Uri {
        val fixedUrl = if (Patterns.WEB_URL.matcher(url).matches() && url.contains("://")) {
            url
        } else {
            "https://${url}"
        }
        // A parse exception yields Uri.EMPTY instead of propagating.
        return try {
            Uri.parse(fixedUrl)
        } catch (exception: Exception) {
            Uri.EMPTY
        }
    }

}
