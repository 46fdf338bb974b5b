/*
 * Adapts a callback that receives a File into a Response callback. Each file is passed to onResult
 * wrapped in Response.Success.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import java.io.File

internal class LocalTicketsDataSourceGeneratePdfClosure(private val onResult: (Response<File>) -> Unit) :
    (File) -> Unit {
    override fun invoke(file: File) {
        onResult(Response.Success(file))
    }
}
