/*
 * Supplies Kodein with a ConvertPdfToImages use case over the FileDataSource bound under the
 * "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.camera.data.datasources.FileDataSource
import com.seltalio.phototicket.camera.domain.usecases.ConvertPdfToImages
import com.seltalio.phototicket.core.domain.model.UseCase
import android.net.Uri
import java.io.File
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Takes an android.net.Uri and yields a List<File>; these must match ConvertPdfToImages's UseCase
 * parameters for the narrower override to compile.
 */
internal object ApplicationModulesUsecasesClosure1x34 : (NoArgBindingDI<Any>) -> UseCase<Uri, List<File>> {
    override fun invoke(provider: NoArgBindingDI<Any>): ConvertPdfToImages {
        val dataSource: FileDataSource = provider.instance(tag = "local")
        return ConvertPdfToImages(dataSource)
    }
}
