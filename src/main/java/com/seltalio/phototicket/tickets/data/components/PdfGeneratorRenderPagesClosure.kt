/*
 * Accepts a rendered bitmap Response as a callback and ignores it, whether it reports success or
 * failure.
 */
package com.seltalio.phototicket.tickets.data.components

import android.graphics.Bitmap
import com.seltalio.phototicket.core.domain.model.Response

internal object PdfGeneratorRenderPagesClosure : (Response<Bitmap>) -> Unit {
    override fun invoke(it: Response<Bitmap>) {
        // The result is ignored
    }
}
