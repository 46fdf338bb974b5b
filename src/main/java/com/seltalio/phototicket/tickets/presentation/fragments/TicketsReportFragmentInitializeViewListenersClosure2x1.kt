/*
 * Stores each received maximum date in the fragment's maxDate, then logs the stored value at debug
 * level.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.util.Log

internal class TicketsReportFragmentInitializeViewListenersClosure2x1(private val fragment: TicketsReportFragment) : ((Long) -> Unit) {
    override fun invoke(newMaxDate: Long) {
        fragment.maxDate = newMaxDate
        Log.d("_dev", "initializeViewListeners maxDate: ${fragment.maxDate}")
    }
}
