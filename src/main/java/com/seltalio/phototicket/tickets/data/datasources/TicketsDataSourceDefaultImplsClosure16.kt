/*
 * Singleton callback for Response<Unit> whose invoke does nothing, ignoring the response.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response

internal object TicketsDataSourceDefaultImplsClosure16 : (Response<Unit>) -> Unit {
    override fun invoke(it: Response<Unit>) {}
}
