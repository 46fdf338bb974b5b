/*
 * Relays each Response a collected flow emits into the held MutableLiveData, where its observers
 * receive it.
 */
package com.seltalio.phototicket.tickets.presentation.viewmodels

import androidx.lifecycle.MutableLiveData

import com.seltalio.phototicket.core.domain.model.Response

import kotlinx.coroutines.flow.FlowCollector

internal class TicketsViewModelCheckUnverifiedEcoTicketsClosure1x1(private val unverifiedEcoTickets: MutableLiveData<Response<Unit>>):
    FlowCollector<Response<Unit>> {

    override suspend fun emit(
        value: Response<Unit>
    ) {
        // postValue may be called off the main thread; posts made before dispatch collapse to the
        // latest value.
        unverifiedEcoTickets.postValue(value)
    }
}
