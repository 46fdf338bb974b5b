/*
 * Singleton no-op handler for Response<List<Validity>>; since invoke is empty, any validity list
 * or response given to it is ignored.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Validity

internal object TicketsDataSourceDefaultImplsClosure15 : (Response<List<Validity>>) -> Unit {
    override fun invoke(it: Response<List<Validity>>) {}
}
