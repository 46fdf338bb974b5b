package com.seltalio.phototicket.camera.presentation.views

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.ByteBuffer

fun ByteBuffer.toBitmap(): Bitmap {
    // Without the rewind, a buffer already read to its end would leave nothing remaining and copy
    // zero bytes.
    rewind() // Rewind the buffer to zero
    val bytes = ByteArray(remaining()) // Create a byte array
    get(bytes) // Copy the buffer into the byte array
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}
fun Bitmap.rotateIfRequired(rotationDegrees: Float): Bitmap {
    // Returns the same instance, not a copy, when no rotation is needed.
    if (rotationDegrees == 0f) return this
    val matrix = Matrix()
    matrix.postRotate(rotationDegrees)
    // A 90 or 270 degree turn swaps the sides, so 4000x3000 becomes 3000x4000.
    return Bitmap.createBitmap(this, 0, 0, width, height,
        matrix, true)
}
@SuppressLint("UnsafeOptInUsageError")
@Throws(IOException::class)
fun ByteArray.createBitmapFromArray(): Bitmap {
    val bitmap = BitmapFactory.decodeByteArray(this, 0, size)
    // The EXIF orientation is a code, not an angle, so it is mapped to degrees
    return bitmap.rotateIfRequired(
        when (ExifInterface(ByteArrayInputStream(this))
            .getAttributeInt(
                /* tag = */ ExifInterface.TAG_ORIENTATION,
                /* defaultValue = */ ExifInterface.ORIENTATION_NORMAL
            )) {
            // Mirrored orientations fall to the else branch and are left unrotated.
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
    )
}
