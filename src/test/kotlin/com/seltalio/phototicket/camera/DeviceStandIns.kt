/*
 * Makes camera capture and PDF page handling run in host tests under Robolectric by replacing the
 * behaviour of two Android device classes. ShadowPhotoCamera answers takePicture by compressing a
 * new bitmap to JPEG and handing the bytes only to the jpeg callback, so shutter and raw callbacks
 * never fire. ShadowPdfRenderer opens the descriptor with iText when it is constructed. Each Page
 * it opens finds that reader again through Shadow.extract on the owning renderer, so pages must be
 * opened while the reader is open.
 */
package com.seltalio.phototicket.camera

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.hardware.Camera
import android.os.ParcelFileDescriptor
import com.itextpdf.text.pdf.PdfReader
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera

/** Stand-in for the camera device: Robolectric's camera hands an empty JPEG to the picture callback; this one a 300x400 photo. */
@Implements(Camera::class)
class ShadowPhotoCamera : ShadowCamera() {
    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        // The JPEG is built anew on every call, so each capture gets its own byte array that
        // decodes to 300 wide by 400 tall.
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The Camera argument of the callback is passed as null.
        jpeg?.onPictureTaken(photo.toByteArray(), null)
    }
}

/** Stand-in for the platform PDF renderer, which the host can't run (no pdfium): iText reads the pages and their sizes, pages render blank. */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    /**
     * Robolectric injects the real PdfRenderer here, and openPage passes it to the Page
     * constructor so the page shadow can reach this shadow's reader.
     */
    @RealObject lateinit var renderer: PdfRenderer
    lateinit var reader: PdfReader

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) { reader = PdfReader(FileInputStream(input.fileDescriptor)) }

    @Implementation
    fun getPageCount() = reader.numberOfPages

    /**
     * Calls the (PdfRenderer, Int) constructor so ShadowPage.__constructor__ runs with this
     * renderer and the zero-based index.
     */
    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = Shadow.newInstance(PdfRenderer.Page::class.java,
        arrayOf(PdfRenderer::class.java, Int::class.java), arrayOf(renderer, index))

    @Implementation
    fun close() = reader.close()

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        private var width = 0
        private var height = 0

        @Implementation
        fun __constructor__(renderer: PdfRenderer, index: Int) {
            // iText numbers pages from 1 while PdfRenderer indexes from 0, so page 0 reads reader
            // page 1.
            val size = Shadow.extract<ShadowPdfRenderer>(renderer).reader.getPageSize(index + 1)
            // Point sizes are truncated toward zero, e.g. 595.3 x 841.9 gives 595 x 841.
            width = size.width.toInt(); height = size.height.toInt()
        }

        @Implementation fun getWidth() = width
        @Implementation fun getHeight() = height
        // Leaves the destination bitmap as it was.
        @Implementation fun render(destination: Bitmap, clip: Rect?, transform: Matrix?, mode: Int) = Unit
        @Implementation fun close() = Unit
    }
}
