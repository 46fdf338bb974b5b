/*
 * Runs the share step for the report files based on a source choice held in a shared reference: 0
 * opens the receiver dialog and 1 opens the sender options.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import java.io.File
import java.util.concurrent.atomic.AtomicReference

internal class ReportResultFragmentShowInfoMessageAndShareClosure(
    private val selectedSource: AtomicReference<Int?>,
    private val fragment: ReportResultFragment,
    private val files: Map<String, File>
) : () -> Unit {

    override fun invoke() {
        // A null choice or any other number does nothing.
        when (selectedSource.get()) {
            0 -> fragment.showReceiverDialogAndSendReport(files)
            1 -> fragment.showSenderOptions(files)
        }
    }
}
