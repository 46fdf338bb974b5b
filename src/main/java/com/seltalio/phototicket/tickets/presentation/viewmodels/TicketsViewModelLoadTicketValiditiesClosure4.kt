/*
 * Single-instance callback taking a Response holding a list of Validity; its empty body leaves it
 * unused.
 */
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Validity

internal object TicketsViewModelLoadTicketValiditiesClosure4: (Response<List<Validity>>) -> Unit {
    override fun invoke(it: Response<List<Validity>>) { }
}
