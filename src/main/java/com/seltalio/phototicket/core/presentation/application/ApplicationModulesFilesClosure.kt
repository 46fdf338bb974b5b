/*
 * Registers the file data source on a Kodein DI builder under the "local" tag.
 */
package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.camera.data.datasources.FileDataSource
import com.seltalio.phototicket.camera.data.datasources.LocalFileDataSource
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider

internal object ApplicationModulesFilesClosure : (DI.Builder) -> Unit {

    override fun invoke(builder: DI.Builder) {
        with(builder) {

            // A provider builds a fresh LocalFileDataSource on every retrieval, so context and
            // pdfGenerator must be bound in the same container.
            bind<FileDataSource>(tag = "local") with provider {
                LocalFileDataSource(
                    context = instance(),
                    pdfGenerator = instance()
                )
            }

        }
    }

}
