/*
 * Supplies rows for a searchable list of plain strings, inflating the simple text layout and
 * filtering by substring.
 */
package com.seltalio.phototicket.tickets.presentation.componets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.utils.normalizeText
import com.frikiplanet.proteo.ViewProvider

class LocalitiesViewProvider(private val context: Context) : ViewProvider<String>() {
    override fun getViewForItem(position: Int, convertView: View?, parent: ViewGroup?, item: String): View {
        var view = convertView
        // Rebinds a recycled view directly; the layout is inflated only when convertView is null.
        if(view != null){
            view.bindView(item)
            return view
        }
        view = LayoutInflater.from(context).inflate(R.layout.element_text_view, parent, false)
        view.bindView(item)
        return view
    }

    /**
     * Both the item and the query go through normalizeText before a case-insensitive contains
     * check, so an item is kept when the normalized query appears anywhere in it.
     */
    override fun filterItems(items: List<String>, charSequence: CharSequence): List<String> =
        items.filter { normalizeText(it).contains(normalizeText(charSequence.toString()), true) }


    private fun View.bindView(item: String) {
        findViewById<TextView>(R.id.title)?.text = item
    }
}
