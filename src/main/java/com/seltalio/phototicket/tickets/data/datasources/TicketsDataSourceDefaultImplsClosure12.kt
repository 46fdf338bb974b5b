/*
 * Singleton no-op callback for Response<List<Sector>>, usable as a function value; invoke drops
 * whatever response it receives.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Sector

internal object TicketsDataSourceDefaultImplsClosure12 : (Response<List<Sector>>) -> Unit {
    override fun invoke(it: Response<List<Sector>>) {}
}
