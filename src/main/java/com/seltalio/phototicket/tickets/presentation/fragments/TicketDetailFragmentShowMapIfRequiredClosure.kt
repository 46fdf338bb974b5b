/*
 * Always returns false and checks no map condition before answering.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

internal object TicketDetailFragmentShowMapIfRequiredClosure : () -> Boolean {

    override fun invoke(): Boolean {
        return false
    }
}
