package com.seltalio.phototicket.tickets.presentation.fragments

import com.seltalio.phototicket.tickets.domain.model.Sector

// Orders sectors by their sector value, ascending
class TicketEditionFragmentLoadTicketSectorsInvokeInlinedSortedByClosure1x1 : Comparator<Sector> {

    override fun compare(a: Sector, b: Sector): Int = compareValues(a.sector, b.sector)
}
