package com.seltalio.phototicket.tickets.presentation.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.tickets.domain.model.Ticket

// The ticket's place, shown plainly (no map renderer): commerce, locality and coordinates in a text
// view that places itself under the screen's R.id.map_title; a tap on it goes to the listener
class MapView(context: Context, private var listener: OnElementSelectedListener) : AppCompatTextView(context) {

    interface OnElementSelectedListener {
        fun onItemSelected(item: Ticket): Boolean
        fun onInfoWindowSelected(item: Ticket)
    }

    fun setOnElementSelectedListener(listener: OnElementSelectedListener) {
        this.listener = listener
    }

    fun showTicket(ticket: Ticket) {
        val title = (context as? Activity)?.findViewById<View>(R.id.map_title)
        val container = title?.parent as? ViewGroup
        if (container != null && parent !== container) {
            (parent as? ViewGroup)?.removeView(this)
            container.addView(this, container.indexOfChild(title) + 1)
        }
        text = listOfNotNull(
            ticket.commerce?.tag?.ifEmpty { null } ?: ticket.otherCommerce,
            ticket.locality?.tag?.ifEmpty { null } ?: ticket.otherLocality,
            ticket.coordinates?.let { "${it.latitude}, ${it.longitude}" }
        ).filter { it.isNotEmpty() }.joinToString("\n")
        visibility = View.VISIBLE
        // As a map marker: an unconsumed tap opens the place's info
        setOnClickListener { if (!listener.onItemSelected(ticket)) listener.onInfoWindowSelected(ticket) }
    }

    fun hide() {
        visibility = View.GONE
    }
}
