/*
 * An ArrayAdapter of Sector rows that shows each sector's tag and its Base64 SVG icon, tinted with
 * the primary color. Filtering matches the typed text, ignoring case, against each sector's
 * toString() in a saved copy of the starting list. publishResults then replaces the adapter's
 * items with the matches.
 */
package com.seltalio.phototicket.tickets.presentation.componets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.utils.showSvgFromBase64
import com.seltalio.phototicket.tickets.domain.model.Sector
import java.util.Locale

class SectorAdapter(
    context: Context,
    sectors: List<Sector>
) : ArrayAdapter<Sector>(context, 0, sectors) {

    /**
     * Keeps the full starting list, because publishResults clears and refills the adapter's own
     * items; every filter pass searches this copy.
     */
    private var tempSectors: MutableList<Sector> = sectors.toMutableList()
    private var suggestionsSectors: MutableList<Sector> = mutableListOf()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = convertView ?: LayoutInflater.from(context).inflate(R.layout.element_text_view_with_icon, parent, false)
        getItem(position)?.let {
            rowView.findViewById<TextView>(R.id.title).text = it.tag
            rowView.findViewById<AppCompatImageView>(R.id.icon)?.let { icon ->
                showSvgFromBase64(it.icon, icon, ContextCompat.getColor(icon.context, R.color.colorPrimary))
            }
        }
        return rowView
    }

    override fun getFilter(): Filter = filterSector

    var filterSector: Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            if (constraint != null) {
                this@SectorAdapter.suggestionsSectors.clear()
                tempSectors.forEach {
                    // Both sides are lowercased with the default locale, so a constraint "ab"
                    // matches a sector whose toString() is "xAByz".
                    if(it.toString().lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault()))){
                        this@SectorAdapter.suggestionsSectors.add(it)
                    }
                }

                filterResults.values = this@SectorAdapter.suggestionsSectors.toList()
                filterResults.count = this@SectorAdapter.suggestionsSectors.size
            } else {
                // Returns empty results (count 0), so publishResults shows the full list.
                // filter("") also queues another pass, and the empty string matches every sector.
                filter("")
            }
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            clear()
            // A count of 0 covers both no matches and a null constraint, so an unmatched query
            // shows all sectors instead of an empty list.
            if(results.count > 0){
                addAll(results.values as List<Sector>)
            }else{
                addAll(tempSectors)
            }
            notifyDataSetChanged()
        }
    }
}
