/*
 * Declares file operations that report their outcome as a Response. Every default body yields a
 * Response.Error whose exception message is one of the companion's codes, so implementations
 * override only the operations they support and callers must handle the error case.
 */
package com.seltalio.phototicket.camera.data.datasources

import android.graphics.Bitmap
import android.net.Uri
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

interface FileDataSource {
    fun saveFile(fileAsBytes: ByteArray): Response<File>
            = Response.Error(error = Exception(ERROR_SAVING_FILE))
    @Throws(FileNotFoundException::class)
    fun saveFile(uri: Uri): Response<File>
            = Response.Error(error = Exception(ERROR_SAVING_FILE))
    fun saveBitmap(bitmap: Bitmap): Response<File>
            = Response.Error(error = Exception(ERROR_SAVING_FILE))
    @Throws(IOException::class)
    fun saveUserImage(uri: Uri, user: User): Response<File>
            = Response.Error(error = Exception(ERROR_SAVING_FILE))
    /**
     * The result goes to onResult instead of being returned. The default calls it at once with an
     * error, and the default callback ignores it.
     */
    @Throws(FileNotFoundException::class)
    fun convertPdfToImages(uri: Uri, onResult: (Response<List<File>>) -> Unit = {})
            = onResult(Response.Error(error = Exception(ERROR_CONVERTING_PDF)))
    fun deleteFile(uri: Uri): Response<Unit>
            = Response.Error(error = Exception(ERROR_DELETING_FILE))

    /**
     * These strings become the default errors' exception messages, so callers can match on them.
     */
    companion object {
        const val ERROR_CONVERTING_PDF = "ERROR_CONVERTING_PDF"
        const val ERROR_DELETING_FILE = "ERROR_DELETING_FILE"
        const val ERROR_SAVING_FILE = "ERROR_SAVING_FILE"
    }
}
