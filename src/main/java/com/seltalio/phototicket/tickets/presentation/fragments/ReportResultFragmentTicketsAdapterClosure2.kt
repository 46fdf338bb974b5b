/*
 * Builds a ticket list adapter whose provider creates TicketsViewHolder rows from the
 * element_list_item_01 layout.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import com.seltalio.phototicket.R
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.presentation.componets.TicketsViewHolder
import com.frikiplanet.proteo.ItemsAdapter
import com.frikiplanet.proteo.ViewHolderProvider

internal object ReportResultFragmentTicketsAdapterClosure2 : () -> ItemsAdapter<Ticket> {

    override fun invoke(): ItemsAdapter<Ticket> {
        // Each call builds a new provider and returns a new adapter, so two calls give two
        // separate adapter instances.
        val viewHolderProvider =
            ViewHolderProvider(TicketsViewHolder::class.java, R.layout.element_list_item_01)

        return ItemsAdapter(viewHolderProvider)
    }
}
