/*
 * Base fragment that binds a RecyclerView to a lazily built ItemsAdapter and fills it through the
 * abstract loadItems. Setup assigns the layout manager, optional decoration and adapter, then
 * registers the click and gesture listeners and pull-to-refresh. loadData shows the loading view
 * and routes the results either to the adapter or to the error handling.
 */
package com.seltalio.phototicket.core.presentation.fragments

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.frikiplanet.proteo.ItemsAdapter
import com.frikiplanet.proteo.OnItemClickListener
import com.frikiplanet.proteo.OnItemLongClickListener
import com.frikiplanet.proteo.ViewHolderProvider
import com.frikiplanet.proteo.decorations.GestureItemTouchHelper

abstract class ListFragment<Item> : BaseFragment() {

    abstract val recyclerView: RecyclerView?
    open val layoutManager: RecyclerView.LayoutManager get() = LinearLayoutManager(requireContext())
    abstract val viewHolderProvider: ViewHolderProvider<Item>

    open val itemDecoration: RecyclerView.ItemDecoration? = null
    open val noContentView: View? = null

    /**
     * Lazy, so the subclass's viewHolderProvider is read only on first use, after the subclass has
     * been constructed.
     */
    protected val adapter: ItemsAdapter<Item> by lazy {
        ItemsAdapter(viewHolderProvider)
    }

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        recyclerView?.let { rv ->
            rv.layoutManager = this.layoutManager

            itemDecoration?.let { rv.addItemDecoration(it) }
            rv.adapter = adapter
        }

        initializeViewListeners()
    }

    override fun checkArguments() = Unit

    open val onItemClickListener: OnItemClickListener? = null
    open val onItemLongClickListener: OnItemLongClickListener? = null
    open val onItemGestureListener: GestureItemTouchHelper.ItemTouchGestureListener? = null

    open val canDrag: () -> Boolean = { false }
    open val canSwipe: () -> Boolean = { false }

    private fun initializeViewListeners() {
        onItemClickListener?.let {
            adapter.addOnItemClickListener(it)
        }

        onItemLongClickListener?.let {
            adapter.addOnItemLongClickListener(it)
        }

        onItemGestureListener?.let {
            val postItemGestureListener = GestureItemTouchHelper(
                canDrag,
                canSwipe
            ).apply {
                setOnRecyclerItemTouchHelperListener(it)
            }

            // Drag and swipe are enabled only when the canDrag and canSwipe lambdas return true.
            ItemTouchHelper(postItemGestureListener).attachToRecyclerView(recyclerView)
        }

        (loadingView as? SwipeRefreshLayout)?.setOnRefreshListener {
            // Pull-to-refresh always asks for a forced reload.
            loadData(true)
        }
    }

    override fun releaseViewComponents() {
        // Detaching the adapter keeps it from holding views after they are released.
        recyclerView?.adapter = null
        super.releaseViewComponents()
    }

    fun updateRecyclerView() {
        recyclerView?.run {
            layoutManager = this@ListFragment.layoutManager

            // Drops every decoration except the touch helper before re-adding the current one
            (itemDecorationCount - 1 downTo 0).forEach {
                try {
                    getItemDecorationAt(it)
                        .takeIf { item -> item !is ItemTouchHelper }
                        ?.run { removeItemDecorationAt(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            this@ListFragment.itemDecoration?.let { addItemDecoration(it) }
            // Setting null first makes the RecyclerView discard its current views before the same
            // adapter is attached again.
            adapter = null
            adapter = this@ListFragment.adapter

            this@ListFragment.adapter.updateViewHolderProvider(viewHolderProvider)
        }
    }

    override fun loadData(shouldRefresh: Boolean) {
        loadingView?.show()
        loadItems(shouldRefresh, onSuccess = { items ->
            loadingView?.hide()

            if (shouldShowData()) {
                adapter.showItems(items)

                noContentView?.hide()
            }
        }, onError = { errorMessage ->
            loadingView?.hide()

            manageErrorResponse(errorMessage)
        })
    }

    private fun manageErrorResponse(errorMessage: String) {
        // These two messages mean an empty result, so stale items are cleared; any other error
        // keeps the items already shown.
        if (errorMessage in listOf("_NO_HAY_TICKETS_", "No Items")) {
            adapter.clearItems()
        }

        // The empty view appears only when the adapter holds no items.
        noContentView?.takeIf { adapter.items.isEmpty() }?.show()
    }

    /**
     * Implementations report through onSuccess or onError, and loadData hides the loading view
     * only in those callbacks.
     */
    abstract fun loadItems(shouldRefresh: Boolean = false, onSuccess: (List<Item>) -> Unit = {}, onError: (String) -> Unit = {})
}
