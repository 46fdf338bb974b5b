/*
 * Binds a full Ticket row with type and sector icons, purchase date, commerce, name, labelled
 * amount and sector. The commerce and sector fields fall back to their free-text values when the
 * linked value is missing or empty. Taps report the bound ticket to the listener.
 */
package com.seltalio.phototicket.tickets.presentation.componets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.utils.getFormattedDate
import com.seltalio.phototicket.core.presentation.utils.showSvgFromBase64
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.frikiplanet.proteo.ItemsAdapter
import com.frikiplanet.proteo.OnItemClickListener

class TicketsViewHolder(itemView: View) : ItemsAdapter.ItemViewHolder<Ticket>(itemView) {

    override fun bind(value: Ticket, position: Int) = with(itemView){
            value.let {
                val sectorIcon = it.sector?.icon

                // ticketTypeIcon is used as a drawable resource id.
                findViewById<ImageView>(R.id.icon_01)?.setImageResource(it.ticketTypeIcon)
                showSvgFromBase64(sectorIcon, findViewById<ImageView>(R.id.icon_02))

                findViewById<TextView>(R.id.text_01)?.text = it.purchaseDate?.let{date -> date.getFormattedDate("dd-MM-yyyy") }
                // The commerce tag is shown unless it is null or empty; otherwise otherCommerce is
                // shown.
                findViewById<TextView>(R.id.text_02)?.text = it.commerce?.tag?.takeIf{it.isNotEmpty()} ?: value.otherCommerce
                findViewById<TextView>(R.id.text_03)?.text = value.name
                // Shows the localized amount label, then a colon, then the ticket's amount with
                // its modifier and symbol.
                findViewById<TextView>(R.id.text_04)?.text = "${itemView.resources.getString(R.string.amount)}: ${value.amountWithModifierAndSymbol}"
                // ifEmpty turns an empty sector name into null, so the elvis operator falls
                // through to otherSector.
                findViewById<TextView>(R.id.text_05)?.text = it.sector?.sector?.ifEmpty { null } ?: value.otherSector
            }
    }

    override fun setOnItemClickListener(
        onItemClickListener: OnItemClickListener?,
        item: Ticket,
        position: Int
    ) {
        itemView.setOnClickListener{
            onItemClickListener?.onItemClick(itemView, item)
        }
    }
}
