/*
 * Shows seven image slides in a swipeable pager with a dot indicator, and closes itself when
 * accept is tapped. The pager and its adapter are wired in initializeViewComponents, and loadData
 * then hands the prebuilt slide list to that adapter. While the adapter is still null, loadData
 * does nothing.
 */
package com.seltalio.phototicket.tutorial.presentation

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.frikiplanet.proteo.FragmentsAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class AssistantFragment : BaseFragment() {

    /**
     * Built once when the fragment is constructed. Each entry carries a drawable and CROP set to
     * true, and the same list is reused on every load.
     */
    private val fragments = listOf(
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.SLIDE_KEY  to R.drawable.assistant_image_0,
            SlideFragment.CROP to true
        )).create(),
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.SLIDE_KEY  to R.drawable.assistant_image_1,
            SlideFragment.CROP to true
        )).create(),
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.SLIDE_KEY  to R.drawable.assistant_image_2,
            SlideFragment.CROP to true
        )).create(),
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.SLIDE_KEY  to R.drawable.assistant_image_3,
            SlideFragment.CROP to true
        )).create(),
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.SLIDE_KEY  to R.drawable.assistant_image_4,
            SlideFragment.CROP to true
        )).create(),
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.SLIDE_KEY  to R.drawable.assistant_image_5,
            SlideFragment.CROP to true
        )).create(),
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.SLIDE_KEY  to R.drawable.assistant_image_6,
            SlideFragment.CROP to true
        )).create()
    )

    /**
     * Null until the view is set up, which is why loadData uses a safe call.
     */
    private var fragmentsAdapter: FragmentsAdapter? = null

    override fun getMainView() = R.layout.fragment_assistant

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        requireView().findViewById<ViewPager2>(R.id.fragment_container)?.run {
            isUserInputEnabled = true
            // Seven pages with a limit of six keeps every slide alive. From page 0, pages 1 to 6
            // are all retained, so swiping never rebuilds one.
            offscreenPageLimit = 6
            fragmentsAdapter = FragmentsAdapter(this@AssistantFragment)
            adapter = fragmentsAdapter
            setCurrentItem(0, false)
            // The empty callback leaves each tab without text or icon, so the TabLayout only marks
            // position. attach needs the adapter already set, so this runs last.
            TabLayoutMediator( requireView().findViewById<TabLayout>(R.id.dots), this, { _, _ -> } ).attach()
        }
    }

    override fun initializeViewListeners(view: View) {
        super.initializeViewListeners(view)
        requireView().findViewById<AppCompatButton>(R.id.accept)?.run {
            setOnClickListener {
                showNextView()
            }
        }
    }

    /**
     * Closes only this fragment; no other screen is opened.
     */
    private fun showNextView() {
        navigator.closeCurrentFragment()
    }

    override fun checkArguments() { loadData() }

    override fun loadData(shouldRefresh: Boolean) { fragmentsAdapter?.showFragments(fragments) }

}
