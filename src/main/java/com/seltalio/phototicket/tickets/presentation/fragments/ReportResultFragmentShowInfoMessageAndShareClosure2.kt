/*
 * Records the chosen source number in the shared reference and replaces any earlier choice;
 * nothing else happens.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import java.util.concurrent.atomic.AtomicReference

internal class ReportResultFragmentShowInfoMessageAndShareClosure2(
    private val selectedSource: AtomicReference<Int?>
) : (Int) -> Unit {

    override fun invoke(source: Int) {
        selectedSource.set(source)
    }
}
