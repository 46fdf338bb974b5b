/*
 * Callback taking a Response<File> whose body is empty, so the result is discarded.
 */
package com.seltalio.phototicket.tickets.presentation.viewmodels

import com.seltalio.phototicket.core.domain.model.Response

import java.io.File

internal object TicketsViewModelCreatePdfClosure: (Response<File>) -> Unit {
    override fun invoke(it: Response<File>) { }
}
