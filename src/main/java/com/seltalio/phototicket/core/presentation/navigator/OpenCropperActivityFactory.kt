/*
 * Starts ImageCropperActivity with the given URIs packed into a parcelable array list under the
 * URI key. An empty list still starts the cropper, with an empty list extra.
 */
package com.seltalio.phototicket.core.presentation.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.seltalio.phototicket.camera.presentation.activities.ImageCropperActivity
import com.santukis.navigator.ActivityFactory

class OpenCropperActivityFactory(val uris: List<Uri>) : ActivityFactory() {

    override fun getIntent(context: Context): Intent =
            Intent(context, ImageCropperActivity::class.java)
                    .putParcelableArrayListExtra(URI, arrayListOf(*uris.toTypedArray()))

    companion object {
        const val URI: String = "uri"
    }
}
