// Replacement for android-image-cropper's CropImageView (not served here): shows an image from a Uri, rotates it, and saves it (no crop window: the whole rotated image) as JPEG to a Uri off the main thread.
package com.theartofdev.edmodo.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.concurrent.thread

/**
 * Unlike the library's CropImageView, which is a FrameLayout holding an image view and a crop
 * overlay and samples large images down, this stub is itself an ImageView and decodes the full
 * bitmap.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var imageUri: Uri? = null
    private var bitmap: Bitmap? = null
    private var onCropImageCompleteListener: OnCropImageCompleteListener? = null

    fun setOnCropImageCompleteListener(listener: OnCropImageCompleteListener?) {
        onCropImageCompleteListener = listener
    }

    fun setImageUriAsync(uri: Uri) {
        imageUri = uri
        show(null)
        thread {
            val loaded = runCatching { context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }.getOrNull()
            mainHandler.post { if (imageUri == uri) show(loaded) }
        }
    }

    fun rotateImage(degrees: Int) {
        bitmap?.let { show(Bitmap.createBitmap(it, 0, 0, it.width, it.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)) }
    }

    fun saveCroppedImageAsync(saveUri: Uri) {
        val image = bitmap
        val originalUri = imageUri ?: Uri.EMPTY
        thread {
            val error = runCatching {
                context.contentResolver.openOutputStream(saveUri)!!.use { image!!.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }.exceptionOrNull()
            mainHandler.post { onCropImageCompleteListener?.onCropImageComplete(this, CropResult(originalUri, saveUri, error?.let { it as? Exception ?: Exception(it) })) }
        }
    }

    private fun show(image: Bitmap?) {
        bitmap = image
        setImageBitmap(image)
    }

    fun interface OnCropImageCompleteListener {
        fun onCropImageComplete(view: CropImageView, result: CropResult)
    }

    class CropResult(val originalUri: Uri, val uri: Uri, val error: Exception?)
}
