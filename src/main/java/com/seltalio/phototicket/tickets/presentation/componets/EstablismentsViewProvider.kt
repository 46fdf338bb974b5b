/*
 * Supplies rows for a searchable list of pairs, showing only the second value of each pair and
 * filtering on that value.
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

class EstablismentsViewProvider(private val context: Context) : ViewProvider<Pair<String, String>>() {
    override fun getViewForItem(position: Int, convertView: View?, parent: ViewGroup?, item: Pair<String, String>): View {
        var view = convertView
        // A recycled view is rebound in place instead of inflating a new one.
        if(view != null){
            view.bindView(item)
            return view
        }
        view = LayoutInflater.from(context).inflate(R.layout.element_text_view, parent, false)
        view.bindView(item)
        return view
    }

    /**
     * Keeps items whose normalized second value contains the normalized query, ignoring case, so
     * the first value of a pair never affects matching.
     */
    override fun filterItems(items: List<Pair<String, String>>, charSequence: CharSequence): List<Pair<String, String>> =
        items.filter { normalizeText(it.second).contains(normalizeText(charSequence.toString()), true) }


    private fun View.bindView(item: Pair<String, String>) {
        findViewById<TextView>(R.id.title)?.text = item.second
    }
}
