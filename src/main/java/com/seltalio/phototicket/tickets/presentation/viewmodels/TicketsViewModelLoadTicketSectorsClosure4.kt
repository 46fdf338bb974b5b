/*
 * Single-instance callback taking a Response holding a list of Sector; its empty body discards it.
 */
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Sector

internal object TicketsViewModelLoadTicketSectorsClosure4: (Response<List<Sector>>) -> Unit {
    override fun invoke(it: Response<List<Sector>>) { }
}
