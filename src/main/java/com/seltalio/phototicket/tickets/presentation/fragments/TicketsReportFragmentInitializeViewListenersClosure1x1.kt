/*
 * Callback that stores each new minimum date it receives in the given fragment's minDate.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

internal class TicketsReportFragmentInitializeViewListenersClosure1x1(private val fragment: TicketsReportFragment) : ((Long) -> Unit) {
    override fun invoke(newMinDate: Long) {
        fragment.minDate = newMinDate
    }
}
