/*
 * Wraps an untyped upstream flow so that collecting it yields Response<Unit>. Each upstream value
 * passes through CheckUnverifiedEcoTicketsMapCollector, which emits one Response per value.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.core.domain.model.Response
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LocalTicketsDataSourceCheckUnverifiedEcoTicketsInlinedMapClosure(private val upstream: Flow<Any>) :
    Flow<Response<Unit>> {
    /**
     * Nothing runs until this is collected. Each call to collect collects the upstream again.
     */
    override suspend fun collect(collector: FlowCollector<Response<Unit>>) {
        upstream.collect(
            CheckUnverifiedEcoTicketsMapCollector(
                collector = collector
            )
        )
    }
}
