/*
 * Wraps the data source's file deletion as a synchronous use case: a Uri goes in and the data
 * source's Response comes back unchanged.
 */
package com.seltalio.phototicket.camera.domain.usecases

import android.net.Uri
import com.seltalio.phototicket.camera.data.datasources.FileDataSource
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase

internal class DeleteFile(private val dataSource: FileDataSource) : UseCase<Uri, Unit>() {
    override fun run(params: Uri): Response<Unit> {
        return dataSource.deleteFile(params)
    }
}
