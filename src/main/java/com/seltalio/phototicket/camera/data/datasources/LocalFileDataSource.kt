/*
 * Stores images in the app's private files directory and deletes them from there. Byte arrays and
 * content URIs are first decoded with power-of-two subsampling, then go through saveBitmap, which
 * writes a JPEG at quality 80. The user image is instead copied byte for byte. PDF conversion
 * hands page rendering to pdfGenerator, saves each page bitmap into one list shared across
 * callbacks, and reports that list only on a completion signal. When a step cannot proceed, each
 * override falls back to the FileDataSource default.
 */
package com.seltalio.phototicket.camera.data.datasources

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.camera.presentation.activities.createFileName
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.data.components.PdfGenerator
import java.io.BufferedInputStream
import java.io.File

internal class LocalFileDataSource(
    private val context: Context,
    private val pdfGenerator: PdfGenerator,
) : FileDataSource {

    override fun saveUserImage(uri: Uri, user: User): Response<File> {
        val inputStream = context.contentResolver.openInputStream(uri)
        if (inputStream != null) {
            // The name comes from the user's email, so saving again for the same user overwrites
            // the earlier image.
            val file = File(context.filesDir, "${user.email}.png")
            file.outputStream().use { output ->
                inputStream.buffered().use { input ->
                    input.copyTo(output, 4 * 1024)
                }
            }
            return Response.Success(file)
        }
        return super.saveUserImage(uri, user)
    }

    override fun saveFile(fileAsBytes: ByteArray): Response<File> {
        val inputStream = fileAsBytes.inputStream()
        val bitmap = scaleDownFile(BufferedInputStream(inputStream))
        return bitmap?.let { saveBitmap(it) } ?: super.saveFile(fileAsBytes)
    }

    override fun saveFile(uri: Uri): Response<File> {
        val inputStream = context.contentResolver.openInputStream(uri)
        if (inputStream != null) {
            // use closes the content-resolver stream once decoding finishes, including when the
            // decode returns null.
            val bitmap = inputStream.use { scaleDownFile(BufferedInputStream(it)) }
            if (bitmap != null) {
                return saveBitmap(bitmap)
            }
        }
        return super.saveFile(uri)
    }

    override fun saveBitmap(bitmap: Bitmap): Response<File> {
        return try {
            val file = File(context.filesDir, createFileName())
            file.outputStream().use { output ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output)
            }
            Response.Success(file)
        } catch (e: Exception) {
            e.printStackTrace()
            super.saveBitmap(bitmap)
        }
    }

    private fun scaleDownFile(inputStream: BufferedInputStream): Bitmap? {
        return try {
            val options = BitmapFactory.Options()
            // The mark lets reset rewind to the first byte after the bounds pass.
            // BufferedInputStream enlarges its buffer to keep every byte read since the mark.
            inputStream.mark(Int.MAX_VALUE)
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
            // built.
            BitmapFactory.decodeStream(inputStream, null, options)

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options)

            inputStream.reset()

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            BitmapFactory.decodeStream(inputStream, null, options)
        } catch (e: Exception) {
            e.printStackTrace()
            // Callers treat null as a failed decode and fall back to the interface default.
            null
        }
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        val (height: Int, width: Int) = options.outHeight to options.outWidth
        var inSampleSize = 1

        // Example: a 3000x2000 image gives halves of 1500 and 1000. Step 1 passes (1000 ≥ 512), so
        // the value doubles to 2. Then 1000/2 = 500 fails, so the decode is roughly 1500x1000. A
        // 1000x600 image stays at 1 because half its height, 300, is below 512.
        if (height > 512 || width > 512) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= 512 && halfWidth / inSampleSize >= 512) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    override fun deleteFile(uri: Uri): Response<Unit> {
        val filePath: String? = uri.path
        return if (filePath != null) {
            // Only the last path segment is used, so the file is always resolved inside filesDir.
            // Success is returned even when no file existed.
            val file = File(context.filesDir, filePath.substringAfterLast("/"))
            if (file.exists()) {
                file.delete()
            }
            Response.Success(Unit)
        } else {
            super.deleteFile(uri)
        }
    }

    override fun convertPdfToImages(uri: Uri, onResult: (Response<List<File>>) -> Unit) {
        // This list is captured by the callback and grows across every page result.
        val convertedImages = mutableListOf<File>()
        pdfGenerator.convertToBitmap(uri, onResult = { result ->
            if (result is Response.Success) {
                saveBitmapToLocal(result.data, convertedImages)
            } else if (result is Response.Error) {
                returnIfProcessFinished(result.error, convertedImages, onResult)
            }
        })
    }

    private fun saveBitmapToLocal(
        bitmap: Bitmap,
        convertedImages: MutableList<File>,
    ) {
        val fileSaved = saveBitmap(bitmap)
        if (fileSaved is Response.Success) {
            // A failed save leaves the list unchanged, so that page is left out of the result.
            convertedImages.add(fileSaved.data)
        }
    }

    private fun returnIfProcessFinished(
        error: Throwable?,
        convertedImages: List<File>,
        onResult: (Response<List<File>>) -> Unit,
    ) {
        // Completion arrives as an Error with this exact message. Errors with any other message
        // are not forwarded to onResult.
        if (error?.message == "all files processed") {
            if (convertedImages.isEmpty()) {
                onResult(Response.Error(error))
            } else {
                onResult(Response.Success(convertedImages))
            }
        }
    }
}
