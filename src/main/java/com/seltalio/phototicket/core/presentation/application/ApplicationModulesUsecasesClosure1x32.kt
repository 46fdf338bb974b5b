/*
 * Supplies Kodein with a SaveUserImage use case, from the settings package, over the camera
 * package's FileDataSource bound under the "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.camera.data.datasources.FileDataSource
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.settings.domain.usecases.SaveUserImage
import java.io.File
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesUsecasesClosure1x32 : (NoArgBindingDI<Any>) -> UseCase<SaveUserImage.Params, File> {
    override fun invoke(provider: NoArgBindingDI<Any>): SaveUserImage {
        // Shares its type-and-tag binding with the SaveFile, DeleteFile and ConvertPdfToImages
        // closures.
        val dataSource: FileDataSource = provider.instance(tag = "local")
        return SaveUserImage(dataSource)
    }
}
