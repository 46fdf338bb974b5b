/*
 * Lets the user crop a list of images one at a time. Each accepted crop is saved as a new JPEG in
 * the app's files directory, and the saved file names are returned to the caller. loadNextUri
 * shows the image at the current index. The accept button starts an async crop into a freshly
 * named file. The crop-complete listener advances the index and loads the next image. Once the
 * index passes the end of the list, the collected names are returned with RESULT_OK, or
 * RESULT_CANCELED if none remain.
 */
package com.seltalio.phototicket.camera.presentation.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.activities.BaseActivity
import com.seltalio.phototicket.core.presentation.utils.buildUriFromFile
import com.theartofdev.edmodo.cropper.CropImageView
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class ImageCropperActivity : BaseActivity() {

    private var uris: List<Uri> = listOf()
    /**
     * Names of the crop target files, in the order they were requested.
     */
    private val imageNames: MutableList<String> = mutableListOf()

    /**
     * Index into uris of the image being shown. Only the crop-complete listener advances it.
     */
    private var nextUri = AtomicInteger(0)

    override fun getMainView() = R.layout.activity_image_cropper

    override fun initializeViewComponents() {
        super.initializeViewComponents()

        findViewById<CropImageView>(R.id.cropper)?.run {
            setOnCropImageCompleteListener { _, result ->
                // A failed crop keeps its original, and its file isn't handed back
                if (result.error == null) ticketsViewModel.deleteFile(result.originalUri)
                else imageNames -= result.uri.lastPathSegment.orEmpty()
                // The index advances after a failed crop too, so that image is skipped rather than
                // retried. With 3 URIs, the third completion sets it to 3 and loadNextUri then
                // finishes the activity.
                nextUri.incrementAndGet()
                loadNextUri()
            }
        }

        findViewById<AppCompatButton>(R.id.cancel)?.setOnClickListener { onBackPressed() }

        findViewById<AppCompatButton>(R.id.accept)?.setOnClickListener {
            findViewById<CropImageView>(R.id.cropper)?.run {
                saveCroppedImageAsync(createUri())
            }
        }

        findViewById<AppCompatImageButton>(R.id.to_left)?.setOnClickListener {
            findViewById<CropImageView>(R.id.cropper)?.run {
                rotateImage(-90)
            }
        }

        findViewById<AppCompatImageButton>(R.id.to_right)?.setOnClickListener {
            findViewById<CropImageView>(R.id.cropper)?.run {
                rotateImage(90)
            }
        }

        findViewById<View>(R.id.upper_action_bar)?.run {
            findViewById<AppCompatImageView>(R.id.left_action)?.run {
                visibility = View.GONE
            }

            findViewById<AppCompatImageView>(R.id.logo)?.run {
                visibility = View.VISIBLE
            }

            findViewById<AppCompatImageView>(R.id.right_action)?.run {
                visibility = View.GONE
            }
        }
    }

    /**
     * The name is recorded before the save starts, so the completion listener can remove it again
     * if the crop fails.
     */
    private fun createUri(): Uri {
        val fileName = createFileName()
        imageNames += fileName

        return buildUriFromFile(File(filesDir, fileName), this)
    }

    override fun loadInitialData() {
        // If the extra is missing, uris stays empty and loadNextUri finishes at once with
        // RESULT_CANCELED.
        intent?.getParcelableArrayListExtra<Uri>("uri")?.run {
            uris = this
        }

        loadNextUri()
    }

    private fun loadNextUri() {
        uris.getOrNull(nextUri.get())?.let { uri ->
            findViewById<CropImageView>(R.id.cropper)?.run {
                setImageUriAsync(uri)
            }

            findViewById<AppCompatTextView>(R.id.current_image)?.run {
                // The counter is 1-based: index 0 of 3 URIs shows "1 / 3".
                text = "${nextUri.get() + 1} / ${uris.size}"
            }
            // Returning Unit keeps the let result non-null, so the elvis branch runs only when no
            // URI is left at the index.
            Unit
        } ?: run {
            onImagesCropped()
        }
    }

    private fun onImagesCropped() {
        if (imageNames.isNotEmpty()) {
            val intent = Intent()
            intent.putStringArrayListExtra("uri", ArrayList(imageNames))
            setResult(Activity.RESULT_OK, intent)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }

        finish()
    }
}

/**
 * Builds the name from today's date as dd-MM-yyyy, a space, then the current epoch milliseconds,
 * followed by ".jpeg".
 */
internal fun createFileName() = "${
LocalDate.now().format(
    DateTimeFormatter.ofPattern("dd-MM-yyyy")
) + " " + System.currentTimeMillis().toString()
}.jpeg"
