/*
 * Adapts a callback that receives an error message into a Response callback. Each message becomes
 * an Exception and is passed to onResult inside Response.Error.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import java.io.File

internal class LocalTicketsDataSourceGeneratePdfClosure2(private val onResult: (Response<File>) -> Unit) :
    (String) -> Unit {
    override fun invoke(error: String) {
        onResult(Response.Error(Exception(error)))
    }
}
