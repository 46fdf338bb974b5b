/*
 * Builds a LocalTicketsDataSource inside a no-argument Kodein binding, for use as that binding's
 * creation block. It takes the Context, AppDatabase and both report generators from the container,
 * so all four must already be bound there or the lookup fails.
 */
package com.seltalio.phototicket.core.presentation.application

import android.content.Context
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.tickets.data.components.CsvGenerator
import com.seltalio.phototicket.tickets.data.components.PdfGenerator
import com.seltalio.phototicket.tickets.data.datasources.LocalTicketsDataSource
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ApplicationModulesTicketsClosure1x1 : (NoArgBindingDI<Any>) -> LocalTicketsDataSource {
    override fun invoke(ctx: NoArgBindingDI<Any>): LocalTicketsDataSource {
        // Each lookup here is by type only, with no tag, so each type needs an untagged binding.
        val context = ctx.instance<Context>()
        val database = ctx.instance<AppDatabase>()
        val pdfGenerator = ctx.instance<PdfGenerator>()
        val csvGenerator = ctx.instance<CsvGenerator>()

        return LocalTicketsDataSource(
            context = context,
            database = database,
            pdfGenerator = pdfGenerator,
            csvGenerator = csvGenerator
        )
    }
}
