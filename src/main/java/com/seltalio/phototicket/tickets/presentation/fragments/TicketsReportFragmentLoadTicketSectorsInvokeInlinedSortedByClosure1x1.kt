/*
 * Orders Sector objects ascending by their sector value; compareValues puts nulls first, and
 * non-Sector elements throw ClassCastException.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import com.seltalio.phototicket.tickets.domain.model.Sector

import java.util.Comparator

import kotlin.comparisons.compareValues

class TicketsReportFragmentLoadTicketSectorsInvokeInlinedSortedByClosure1x1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Sector).sector, (o2 as Sector).sector)
    }
}
