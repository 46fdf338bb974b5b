/*
 * Orders tickets newest first by their createdAt values.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import com.seltalio.phototicket.tickets.domain.model.Ticket

import java.util.Comparator

import kotlin.comparisons.compareValues

class TicketCreatedAtDescendingComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Swapped arguments reverse the order, so a null createdAt sorts last.
        return compareValues((o2 as Ticket).createdAt, (o1 as Ticket).createdAt)
    }
}
