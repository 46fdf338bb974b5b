/*
 * Supplies rows for a list of Sector values, each showing the sector tag beside an icon drawn from
 * the sector's icon data and tinted with the primary color. Unlike the other providers here, it
 * does not override filterItems.
 */
package com.seltalio.phototicket.tickets.presentation.componets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.utils.showSvgFromBase64
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.frikiplanet.proteo.ViewProvider

class SectorViewProvider(private val context: Context) : ViewProvider<Sector>() {
    override fun getViewForItem(position: Int, convertView: View?, parent: ViewGroup?, item: Sector): View {
        var view = convertView
        if(view != null){
            view.bindView(item)
            return view
        }
        // Uses the layout variant with an icon, because bindView fills both a title view and an
        // icon view.
        view = LayoutInflater.from(context).inflate(R.layout.element_text_view_with_icon, parent, false)
        view.bindView(item)
        return view
    }

    private fun View.bindView(item: Sector) {
        findViewById<TextView>(R.id.title)?.text = item.tag
        // The tint color is resolved from the icon view's own context on every bind.
        findViewById<AppCompatImageView>(R.id.icon)?.let { icon ->
            showSvgFromBase64(item.icon, icon, ContextCompat.getColor(icon.context, R.color.colorPrimary))
        }
    }
}
