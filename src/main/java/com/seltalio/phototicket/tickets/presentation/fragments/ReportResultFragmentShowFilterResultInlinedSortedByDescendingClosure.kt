package com.seltalio.phototicket.tickets.presentation.fragments

import com.seltalio.phototicket.tickets.domain.model.Ticket

// Orders tickets by purchase date, newest first
class ReportResultFragmentShowFilterResultInlinedSortedByDescendingClosure<T> : Comparator<Ticket> {

    override fun compare(a: Ticket, b: Ticket): Int = compareValues(b.purchaseDate, a.purchaseDate)
}
