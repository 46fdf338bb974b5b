/*
 * Use case that saves a picked image for a user through the file data source and returns the data
 * source's Response, which carries the resulting File.
 */
package com.seltalio.phototicket.settings.domain.usecases

import android.net.Uri
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.camera.data.datasources.FileDataSource
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import java.io.File
import java.io.IOException

class SaveUserImage constructor(private val dataSource: FileDataSource): UseCase<SaveUserImage.Params, File>() {

    /**
     * Nothing here catches an IOException from saveUserImage, so it passes to the caller; the
     * annotation declares it for Java callers.
     */
    @Throws(IOException::class)
    override fun run(params: Params): Response<File> = dataSource.saveUserImage(params.uri, params.user)

    /**
     * Bundles the image Uri and its owner so that run, which takes a single parameter, can receive
     * both.
     */
    data class Params (
        val uri: Uri,
        val user: User
    )
}
