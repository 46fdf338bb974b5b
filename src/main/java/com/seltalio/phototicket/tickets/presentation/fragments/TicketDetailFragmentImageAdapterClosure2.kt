/*
 * Builds an image adapter for ticket details whose provider creates TicketImageViewHolder items
 * from the element_image layout.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import com.seltalio.phototicket.R
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.presentation.componets.TicketImageViewHolder
import com.frikiplanet.proteo.ItemsAdapter
import com.frikiplanet.proteo.ViewHolderProvider

internal object TicketDetailFragmentImageAdapterClosure2 : () -> ItemsAdapter<TicketImage> {

    override fun invoke(): ItemsAdapter<TicketImage> {
        // Each call builds a new provider and returns a new adapter, so two calls give two
        // separate adapter instances.
        val viewHolderProvider =
            ViewHolderProvider(TicketImageViewHolder::class.java, R.layout.element_image)

        return ItemsAdapter(viewHolderProvider)
    }
}
