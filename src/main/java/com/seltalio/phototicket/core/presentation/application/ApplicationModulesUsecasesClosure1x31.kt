/*
 * Supplies Kodein with a SaveFile use case over the FileDataSource bound under the "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.camera.data.datasources.FileDataSource
import com.seltalio.phototicket.camera.domain.usecases.SaveFile
import com.seltalio.phototicket.core.domain.model.UseCase
import android.graphics.Bitmap
import java.io.File
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * The use case takes an Android Bitmap and yields a java.io.File, per its UseCase parameters.
 */
internal object ApplicationModulesUsecasesClosure1x31 : (NoArgBindingDI<Any>) -> UseCase<Bitmap, File> {
    override fun invoke(provider: NoArgBindingDI<Any>): SaveFile {
        val dataSource: FileDataSource = provider.instance(tag = "local")
        return SaveFile(dataSource)
    }
}
