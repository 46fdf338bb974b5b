/*
 * Routes a ticket Response to one of two callbacks: Success data sorted newest first, or Error
 * message text; other responses call neither.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Ticket

internal class TicketsReportFragmentLoadTicketsClosure(
    private val onSuccess: (List<Ticket>) -> Unit,
    private val onError: (String) -> Unit
) : (Response<List<Ticket>>) -> Unit {
    override fun invoke(response: Response<List<Ticket>>) {
        if (response is Response.Success) {
            onSuccess(response.data.sortedWith(TicketCreatedAtDescendingComparator()))
        } else if (response is Response.Error) {
            // A null error or null message sends an empty string.
            onError(response.error?.message ?: "")
        }
    }
}
