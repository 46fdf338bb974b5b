/*
 * Turns each upstream count into a Response for the downstream collector. A count of zero becomes
 * an ERROR_LOADING_TICKETS error, and any other count becomes success.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import kotlinx.coroutines.flow.FlowCollector

class CheckUnverifiedEcoTicketsMapCollector<T>(
    private val collector: FlowCollector<Response<Unit>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A value that is not a Number throws ClassCastException here. A fractional value is
        // truncated, so 0.5 becomes 0 and reports an error.
        val removed = (value as Number).toInt()
        collector.emit(
            if (removed == 0) Response.Error(Exception("ERROR_LOADING_TICKETS"))
            else Response.Success(Unit)
        )
    }
}
