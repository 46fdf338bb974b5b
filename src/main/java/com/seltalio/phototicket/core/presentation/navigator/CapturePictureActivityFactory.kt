/*
 * Builds an image-capture intent for an ActivityFactory that makes the camera app write its photo
 * to output.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.santukis.navigator.ActivityFactory

class CapturePictureActivityFactory(private val output: Uri) : ActivityFactory() {

    override fun getIntent(context: Context): Intent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, output)
                // Without these grants the camera app could not open the output Uri to write the
                // photo.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
}
