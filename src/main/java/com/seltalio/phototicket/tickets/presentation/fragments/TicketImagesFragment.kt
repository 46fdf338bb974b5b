/*
 * Shows a ticket's images as swipeable pages with dot indicators. It reads a list of image paths
 * and a type note from the fragment arguments and builds one SlideFragment per path. Those pages
 * go to the FragmentsAdapter that initializeViewComponents sets on the ViewPager2. checkArguments
 * stores the type note before it calls loadData, so every page receives it. The close button
 * returns through the navigator.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.seltalio.phototicket.tutorial.presentation.SlideFragment
import com.frikiplanet.proteo.FragmentsAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TicketImagesFragment : BaseFragment() {
    private var fragmentsAdapter: FragmentsAdapter? = null
    /**
     * Used unchanged in each page's bundle when the arguments carry no TYPE_NOTE string.
     */
    private var typeNote = "-1"
    private var fragments: MutableList<Fragment> = mutableListOf()

    override fun getMainView(): Int = R.layout.fragment_ticket_images

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)

        this.view?.findViewById<ViewPager2>(R.id.fragment_container)?.apply {
            isUserInputEnabled = true
            // Keeps three pages on each side of the current one alive, so neighbouring slides are
            // ready when the user swipes.
            offscreenPageLimit = 3
            fragmentsAdapter = FragmentsAdapter(this@TicketImagesFragment)
            adapter = fragmentsAdapter
            setCurrentItem(0, false)
            // The empty configuration lambda leaves the tabs without text, so they act only as
            // dots, one per adapter item.
            TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.dots), this) { _, _ -> }.attach()
        }
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)

        this.view?.findViewById<AppCompatImageView>(R.id.close)?.setOnClickListener {
            navigator.closeCurrentFragment()
        }
    }

    override fun checkArguments() {
        arguments?.getString(TYPE_NOTE)?.let { typeNote = it }
        loadData()
    }

    override fun loadData(shouldRefresh: Boolean) {
        // With no IMAGES argument the list is empty, so no pages are built.
        val imagesPath = arguments?.getStringArrayList(IMAGES) ?: ArrayList<String>()

        fragments = imagesPath.map { image ->
            ExtrasFragmentFactory(
                SlideFragment::class.java,
                bundleOf("url_image" to image, "crop" to false, TYPE_NOTE to typeNote)
            ).create()
        }.toMutableList()

        // An empty list is never handed to the adapter, and the safe call skips this step if the
        // adapter has not been created yet.
        if (fragments.size > 0) fragmentsAdapter?.showFragments(fragments)

        view?.let {
            // Attaching again after the pages change rebuilds the dots from the adapter's current
            // item count.
            TabLayoutMediator(
                it.findViewById<TabLayout>(R.id.dots),
                it.findViewById<ViewPager2>(R.id.fragment_container)
            ) { _, _ -> }.attach()
        }
    }

    companion object {
        const val IMAGES = "IMAGES"
        const val TYPE_NOTE = "TYPE_NOTE"
    }
}
