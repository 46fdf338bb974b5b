/*
 * Callback accepting a Response<Unit> with an empty body, so the outcome is discarded.
 */
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.Response

internal object TicketsViewModelSendReportClosure4: (Response<Unit>) -> Unit {
    override fun invoke(it: Response<Unit>) { }
}
