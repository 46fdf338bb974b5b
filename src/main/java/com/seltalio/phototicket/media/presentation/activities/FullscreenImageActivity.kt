/*
 * Shows one image from a URL in a zoomable full-screen viewer built on MediaActivity, which
 * handles the close button, the hidden status bar, screen brightness and reading the URL from the
 * intent. This class supplies the layout and the image view, and closes itself once the image view
 * reports that it reached its minimum zoom.
 */
package com.seltalio.phototicket.media.presentation.activities

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.utils.showImage
import com.seltalio.phototicket.media.presentation.views.ScalableImageView

class FullscreenImageActivity : MediaActivity() {

    override fun getMainView() = R.layout.activity_fullscreen_image

    override fun getMediaView() = findViewById<ScalableImageView>(R.id.image)

    override fun getCloseView() = findViewById<AppCompatImageView>(R.id.close)

    override fun initializeViewComponents() {
        super.initializeViewComponents()

        val image = findViewById<ScalableImageView>(R.id.image)

        // Zooming out past the minimum closes the viewer
        image?.addOnZoomChangedListener(object : ScalableImageView.OnZoomChanged {
            override fun onZoomChanged(zoom: ScalableImageView.OnZoomChanged.Zoom, value: Float) {
                when (zoom) {
                    ScalableImageView.OnZoomChanged.Zoom.MIN -> {
                        // The view is hidden before finishing so it is not drawn at its shrunken
                        // size while the activity closes.
                        findViewById<ScalableImageView>(R.id.image).visibility = View.GONE
                        finish()
                    }
                    else -> {}
                }
            }
        })

    }

    override fun showMedia(url: String?) {
        showImage(this, url, imageView = findViewById<ScalableImageView>(R.id.image))
    }

}
