/*
 * Fills one slide from its fragment arguments. A drawable resource or an image URL goes into the
 * same zoomable image view, an optional numbered title and subtitle pair is shown, and the crop
 * flag picks scaling and zoom. checkArguments handles the arguments in a fixed order: the note
 * type step must come before the URL step, because it sets the rotation flag that the URL step
 * reads.
 */
package com.seltalio.phototicket.tutorial.presentation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.utils.showImage
import com.jsibbold.zoomage.ZoomageView

class SlideFragment : BaseFragment() {

    /**
     * Set only by the note type step and read by the URL step. It stays false when no type
     * argument is given.
     */
    private var rotateImage: Boolean = false

    override fun getMainView() = R.layout.fragment_slide

    override fun checkArguments() {
        arguments?.let { bundle ->
            bundle.getInt(SLIDE_KEY).let { requireView().findViewById<ZoomageView>(R.id.image)?.setImageResource(it) }
        }

        arguments?.let { bundle ->
            val title = bundle.getInt(TUTORIAL_TITLE, 0)
            // A missing key reads as 0, so the layout's title views are left untouched. Values
            // other than 1 to 4 still make both views visible, but without setting their text.
            if (title != 0) {
                when (title) {
                    1 -> {
                        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.tutorial1_title)
                        requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.tutorial1_subtitle)
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.tutorial2_title)
                        requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.tutorial2_subtitle)
                    }
                    3 -> {
                        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.tutorial3_title)
                        requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.tutorial3_subtitle)
                    }
                    4 -> {
                        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.tutorial4_title)
                        requireView().findViewById<TextView>(R.id.subtitle).text = getString(R.string.tutorial4_subtitle)
                    }
                }

                requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.subtitle).visibility = View.VISIBLE
            }
        }

        arguments?.let { bundle ->
            if (bundle.getBoolean(CROP))
            {
                // Crop mode fills the view and turns zoom off. Otherwise the whole image fits
                // inside the view and can be zoomed.
                requireView().findViewById<ZoomageView>(R.id.image)?.scaleType = ImageView.ScaleType.CENTER_CROP
                requireView().findViewById<ZoomageView>(R.id.image)?.setZoomable(false)
            } else {
                requireView().findViewById<ZoomageView>(R.id.image)?.scaleType = ImageView.ScaleType.FIT_CENTER
                requireView().findViewById<ZoomageView>(R.id.image)?.setZoomable(true)
            }
        }

        // Notes of type "6" are shown rotated by 90 degrees
        arguments?.getString("TYPE_NOTE")?.let { type ->
            rotateImage = type.equals("6", false)
        }
        // The URL is requested after any resource image has been set on the same view. For
        // example, type "6" loads it with rotation 90f.
        arguments?.getString(URL_IMAGE)?.let {
            if (rotateImage) {
                requireContext().showImage(it, imageView = requireView().findViewById<ZoomageView>(R.id.image), rotation = 90f)
            } else {
                requireContext().showImage(it, imageView = requireView().findViewById<ZoomageView>(R.id.image))
            }
        }
    }

    companion object {

        /**
         * Argument keys that callers must use when building the bundle for checkArguments.
         */
        const val SLIDE_KEY = "slide"

        const val CROP = "crop"

        const val TUTORIAL_TITLE = "title"

        const val URL_IMAGE = "url_image"

    }

}
