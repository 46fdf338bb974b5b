/*
 * Supplies Kodein with a DeleteFile use case over the FileDataSource bound under the "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.camera.data.datasources.FileDataSource
import com.seltalio.phototicket.camera.domain.usecases.DeleteFile
import com.seltalio.phototicket.core.domain.model.UseCase
import android.net.Uri
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Input is an android.net.Uri and output Unit, following DeleteFile's UseCase parameters, or the
 * override stops compiling.
 */
internal object ApplicationModulesUsecasesClosure1x33 : (NoArgBindingDI<Any>) -> UseCase<Uri, Unit> {
    override fun invoke(provider: NoArgBindingDI<Any>): DeleteFile {
        val dataSource: FileDataSource = provider.instance(tag = "local")
        return DeleteFile(dataSource)
    }
}
