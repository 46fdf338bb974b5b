/*
 * Ignores the purchase date it receives and reruns the edition fragment's required-field check,
 * discarding its result.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

internal class TicketEditionFragmentInitializeViewListenersClosure2x1(
    private val ticketEditionFragment: TicketEditionFragment
) : (Long) -> Unit {

    override fun invoke(purchaseDate: Long) =
        ticketEditionFragment.checkRequiredFields().let { }
}
