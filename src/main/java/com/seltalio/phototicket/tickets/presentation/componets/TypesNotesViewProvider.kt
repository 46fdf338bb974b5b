/*
 * Supplies text rows for a list of TicketTypeNote values, showing each note's tag in the plain
 * text layout; it defines no filtering.
 */
package com.seltalio.phototicket.tickets.presentation.componets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.frikiplanet.proteo.ViewProvider

class TypesNotesViewProvider(private val context: Context) : ViewProvider<TicketTypeNote>() {
    override fun getViewForItem(position: Int, convertView: View?, parent: ViewGroup?, item: TicketTypeNote): View {
        var view = convertView
        // A non-null convertView is rebound in place; otherwise the text layout is inflated
        // without being attached to parent.
        if(view != null){
            view.bindView(item)
            return view
        }
        view = LayoutInflater.from(context).inflate(R.layout.element_text_view, parent, false)
        view.bindView(item)
        return view
    }

    private fun View.bindView(item: TicketTypeNote) {
        findViewById<TextView>(R.id.title)?.text = item.tag
    }
}
