/*
 * Wraps the data source's bitmap saving as a synchronous use case and returns the data source's
 * Response, which carries the resulting File, without change.
 */
package com.seltalio.phototicket.camera.domain.usecases

import android.graphics.Bitmap
import com.seltalio.phototicket.camera.data.datasources.FileDataSource
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import java.io.File

internal class SaveFile(private val dataSource: FileDataSource) : UseCase<Bitmap, File>() {
    override fun run(params: Bitmap): Response<File> {
        return dataSource.saveBitmap(params)
    }
}
