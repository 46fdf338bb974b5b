/*
 * Singleton no-op callback for Response<File>: invoking it ignores the response and returns Unit.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import java.io.File

internal object TicketsDataSourceDefaultImplsClosure : (Response<File>) -> Unit {
    override fun invoke(it: Response<File>) {}
}
