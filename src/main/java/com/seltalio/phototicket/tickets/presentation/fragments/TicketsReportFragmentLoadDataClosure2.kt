/*
 * Singleton string handler that accepts any message and has no effect.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

internal object TicketsReportFragmentLoadDataClosure2 : (String) -> Unit {
    override fun invoke(it: String) {
        // Intentionally empty.
    }
}
