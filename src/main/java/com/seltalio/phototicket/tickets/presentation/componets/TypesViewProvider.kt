/*
 * Binds TicketType items to row views for a proteo ViewProvider, showing each item's tag as the
 * row's title. A recycled convertView is rebound in place. Only when convertView is null is
 * element_text_view inflated, unattached to parent, and both paths share one binding step.
 */
package com.seltalio.phototicket.tickets.presentation.componets

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.frikiplanet.proteo.ViewProvider

class TypesViewProvider(private val context: Context): ViewProvider<TicketType>() {

    override fun getViewForItem(position: Int, convertView: View?, parent: ViewGroup?, item: TicketType): View {

        return (
            convertView
                ?.apply {
                    bindView(this, item)
                }
                ?: LayoutInflater
                    .from(context)
                    .inflate(R.layout.element_text_view, parent, false)
                    .apply {
                        bindView(this, item)
                    }
                )
    }

    @SuppressLint("SetTextI18n")
    private fun bindView(view: View, item: TicketType) {
        // If the view has no title child, the safe call skips binding and the row's text stays
        // unchanged.
        view.findViewById<TextView>(R.id.title)?.text = item.tag
    }
}
