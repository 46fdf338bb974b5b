/*
 * Binds a TicketImage row by loading the URL it builds into the image view, and reports taps on
 * the row with the bound image.
 */
package com.seltalio.phototicket.tickets.presentation.componets

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.utils.showImage
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.frikiplanet.proteo.ItemsAdapter
import com.frikiplanet.proteo.OnItemClickListener

class TicketImageViewHolder(itemView: View) : ItemsAdapter.ItemViewHolder<TicketImage>(itemView) {

    override fun bind(value: TicketImage, position: Int) = with(itemView){
        // The image id, converted to a string, is passed with the URL as the third showImage
        // argument.
        showImage(context, value.buildUrl(), value.id.toString(), findViewById<AppCompatImageView>(R.id.image_01))
    }

    override fun setOnItemClickListener(onItemClickListener: OnItemClickListener?, item: TicketImage, position: Int) {
        itemView.setOnClickListener{ onItemClickListener?.onItemClick(itemView, item) }
    }
}
