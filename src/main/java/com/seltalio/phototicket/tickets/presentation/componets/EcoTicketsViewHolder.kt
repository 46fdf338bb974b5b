/*
 * Binds a Ticket into a list row showing its purchase date and commerce name, and forwards taps on
 * the row to the adapter's click listener with the bound ticket.
 */
package com.seltalio.phototicket.tickets.presentation.componets

import android.view.View
import android.widget.TextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.utils.getFormattedDate
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.frikiplanet.proteo.ItemsAdapter
import com.frikiplanet.proteo.OnItemClickListener

class EcoTicketsViewHolder(itemView: View) : ItemsAdapter.ItemViewHolder<Ticket>(itemView) {

    override fun bind(value: Ticket, position: Int) {
        with(itemView){
            value.let {

                findViewById<TextView>(R.id.text_01)?.let{
                    it.text = value.purchaseDate?.let{date -> date.getFormattedDate("dd-MM-yyyy") }
                }

                findViewById<TextView>(R.id.text_02)?.let{
                    // Uses the commerce tag unless it is null or empty, and then falls back to
                    // otherCommerce, which may itself be null.
                    it.text = value.commerce?.tag?.takeIf{it.isNotEmpty()} ?: value.otherCommerce
                }
            }
        }
    }

    override fun setOnItemClickListener(
        onItemClickListener: OnItemClickListener?,
        item: Ticket,
        position: Int
    ) {
        // The listener may be null, and then taps on the row do nothing.
        itemView.setOnClickListener{
            onItemClickListener?.onItemClick(itemView, item)
        }
    }
}
