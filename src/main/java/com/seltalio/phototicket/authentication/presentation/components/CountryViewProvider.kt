/*
 * Builds and filters the rows of a country list: each row shows the country name in a text view,
 * reusing a recycled view when one is supplied.
 */
package com.seltalio.phototicket.authentication.presentation.components

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.presentation.utils.normalizeText
import com.frikiplanet.proteo.ViewProvider

class CountryViewProvider(private val context: Context) : ViewProvider<Country>() {

    override fun getViewForItem(position: Int, convertView: View?, parent: ViewGroup?, item: Country): View? {
        var view = convertView

        // A recycled view is rebound in place, and a new row is inflated and bound only when none
        // is supplied.
        view?.run { bindView(this, item) }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.element_text_view, parent, false)
            bindView(view!!, item)
        }

        return view
    }

    private fun bindView(view: View, item: Country) {
        view.findViewById<TextView>(R.id.title)?.text = item.country
    }

    /**
     * Both the country name and the query are normalized and then compared without regard to case;
     * a null name is treated as an empty string.
     */
    override fun filterItems(items: List<Country>, charSequence: CharSequence): List<Country> =
            items.filter { it.country.orEmpty().normalizeText().contains(charSequence.toString().normalizeText(), ignoreCase = true) }
}
