/*
 * Opens the system document picker for openable files and lets the user select several at once.
 * The picker also grants read and write access to the files that are chosen.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.content.Context
import android.content.Intent
import com.santukis.navigator.ActivityFactory

class OpenDocumentActivityFactory(vararg val types: String) : ActivityFactory() {

    override fun getIntent(context: Context): Intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, types)
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
}
