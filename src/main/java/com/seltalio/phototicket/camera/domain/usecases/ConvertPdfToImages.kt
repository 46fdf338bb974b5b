/*
 * Exposes the data source's PDF-to-image conversion as a use case that takes a document Uri.
 */
package com.seltalio.phototicket.camera.domain.usecases

import android.net.Uri
import com.seltalio.phototicket.camera.data.datasources.FileDataSource
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import java.io.File

internal class ConvertPdfToImages(
    private val dataSource: FileDataSource,
) : UseCase<Uri, List<File>>() {
    /**
     * The result comes through onResult, which is passed unchanged to the data source, not as a
     * return value.
     */
    override fun run(params: Uri, onResult: (Response<List<File>>) -> Unit) {
        dataSource.convertPdfToImages(params, onResult)
    }
}
