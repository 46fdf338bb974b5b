// Replacement for com.frikiplanet.proteo.decorations (GestureItemTouchHelper, MarginItemDecoration), written from the app's callers.
package com.frikiplanet.proteo.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(private val horizontal: Int, private val top: Int, private val right: Int, private val bottom: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, top, right, bottom)
    }
}

// Drags (up/down) and swipes (start/end) items while canDrag/canSwipe allow, reporting them to the listener
class GestureItemTouchHelper(private val canDrag: () -> Boolean, private val canSwipe: () -> Boolean) : ItemTouchHelper.Callback() {

    private var listener: ItemTouchGestureListener? = null

    fun setOnRecyclerItemTouchHelperListener(listener: ItemTouchGestureListener) {
        this.listener = listener
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) = makeMovementFlags(
        if (canDrag()) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0,
        if (canSwipe()) ItemTouchHelper.START or ItemTouchHelper.END else 0
    )

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        listener?.onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return listener != null
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener?.onItemSwiped(viewHolder.bindingAdapterPosition, direction)
    }

    interface ItemTouchGestureListener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun onItemSwiped(position: Int, direction: Int)
    }
}
