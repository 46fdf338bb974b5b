/*
 * Singleton ticket-list handler that accepts any list and has no effect.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import com.seltalio.phototicket.tickets.domain.model.Ticket

internal object TicketsReportFragmentLoadDataClosure : (List<Ticket>) -> Unit {
    override fun invoke(it: List<Ticket>) {
        // Intentionally empty.
    }
}
