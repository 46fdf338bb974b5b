// Replacement for com.frikiplanet.proteo's adapters (ItemsAdapter, ViewHolderProvider, ItemsArrayAdapter, ViewProvider, FragmentsAdapter, listeners), written from the app's callers.
package com.frikiplanet.proteo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

interface OnItemClickListener {
    fun onItemClick(view: View, item: Any)
}

interface OnItemLongClickListener {
    fun onItemLongClick(view: View, item: Any)
}

// Creates the holders through their (View) constructor, from the layout
class ViewHolderProvider<Item>(private val viewHolderClass: Class<out ItemsAdapter.ItemViewHolder<Item>>, @LayoutRes internal val layout: Int) {

    internal fun create(parent: ViewGroup): ItemsAdapter.ItemViewHolder<Item> =
        viewHolderClass.getConstructor(View::class.java).newInstance(LayoutInflater.from(parent.context).inflate(layout, parent, false))
}

class ItemsAdapter<Item>(private var viewHolderProvider: ViewHolderProvider<Item>) : RecyclerView.Adapter<ItemsAdapter.ItemViewHolder<Item>>() {

    var items: List<Item> = emptyList()
        private set
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null

    fun showItems(items: List<Item>) {
        this.items = items.toList()
        notifyDataSetChanged()
    }

    fun clearItems() = showItems(emptyList())

    fun addOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
        notifyDataSetChanged()
    }

    fun addOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener
        notifyDataSetChanged()
    }

    fun updateViewHolderProvider(viewHolderProvider: ViewHolderProvider<Item>) {
        this.viewHolderProvider = viewHolderProvider
        notifyDataSetChanged()
    }

    // The layout is the view type, so holders of a previous provider are not reused
    override fun getItemViewType(position: Int) = viewHolderProvider.layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = viewHolderProvider.create(parent)

    override fun onBindViewHolder(holder: ItemViewHolder<Item>, position: Int) {
        val item = items[position]
        holder.bind(item, position)
        holder.setOnItemClickListener(onItemClickListener, item, position)
        holder.itemView.setOnLongClickListener(onItemLongClickListener?.let { listener ->
            View.OnLongClickListener { listener.onItemLongClick(it, item as Any); true }
        })
    }

    override fun getItemCount() = items.size

    abstract class ItemViewHolder<Item>(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(value: Item, position: Int)

        open fun setOnItemClickListener(onItemClickListener: OnItemClickListener?, item: Item, position: Int) {
            itemView.setOnClickListener(onItemClickListener?.let { listener ->
                View.OnClickListener { listener.onItemClick(it, item as Any) }
            })
        }
    }
}

abstract class ViewProvider<Item> {

    abstract fun getViewForItem(position: Int, convertView: View?, parent: ViewGroup?, item: Item): View?

    open fun filterItems(items: List<Item>, charSequence: CharSequence): List<Item> = items
}

// A list adapter for AutoCompleteTextView whose filter goes through ViewProvider.filterItems
class ItemsArrayAdapter<Item>(private val viewProvider: ViewProvider<Item>) : BaseAdapter(), Filterable {

    private var items: List<Item> = emptyList()
    private var shownItems: List<Item> = emptyList()

    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            values = viewProvider.filterItems(items, constraint ?: "").also { count = it.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            shownItems = results?.values as? List<Item> ?: items
            notifyDataSetChanged()
        }
    }

    fun showItems(items: List<Item>) {
        this.items = items.toList()
        shownItems = this.items
        notifyDataSetChanged()
    }

    override fun getCount() = shownItems.size

    override fun getItem(position: Int): Item = shownItems[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        viewProvider.getViewForItem(position, convertView, parent, shownItems[position])!!

    override fun getFilter(): Filter = filter
}

// A ViewPager2 adapter over the fragments shown; each fragment instance is its own item
class FragmentsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private var fragments: List<Fragment> = emptyList()

    fun showFragments(fragments: List<Fragment>) {
        this.fragments = fragments.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]

    override fun getItemId(position: Int) = System.identityHashCode(fragments[position]).toLong()

    override fun containsItem(itemId: Long) = fragments.any { System.identityHashCode(it).toLong() == itemId }
}
