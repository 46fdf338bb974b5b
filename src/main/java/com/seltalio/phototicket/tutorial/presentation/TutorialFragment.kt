/*
 * Shows four titled tutorial slides in a swipeable pager with a dot indicator. On accept it either
 * opens authentication or closes itself. The adapter is created with the view, and loadData passes
 * the fixed slide list to it. It skips silently while the adapter is still null.
 */
package com.seltalio.phototicket.tutorial.presentation

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.presentation.activities.AuthenticationActivity
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.ExtrasActivityFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.frikiplanet.proteo.FragmentsAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TutorialFragment : BaseFragment() {

    /**
     * Each slide gets a title number from 1 to 4 alongside its drawable and CROP set to true. The
     * list is built once per fragment instance.
     */
    private val fragments = listOf(
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.TUTORIAL_TITLE to 1,
            SlideFragment.SLIDE_KEY  to R.drawable.fondo_tutorial_1,
            SlideFragment.CROP to true
        )).create(),
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.TUTORIAL_TITLE to 2,
            SlideFragment.SLIDE_KEY  to R.drawable.fondo_tutorial_2,
            SlideFragment.CROP to true
        )).create(),
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.TUTORIAL_TITLE to 3,
            SlideFragment.SLIDE_KEY  to R.drawable.fondo_tutorial_3,
            SlideFragment.CROP to true
        )).create(),
        ExtrasFragmentFactory(SlideFragment::class.java, bundleOf(
            SlideFragment.TUTORIAL_TITLE to 4,
            SlideFragment.SLIDE_KEY  to R.drawable.fondo_tutorial_4,
            SlideFragment.CROP to true
        )).create()
    )

    private var fragmentsAdapter: FragmentsAdapter? = null

    override fun getMainView() = R.layout.fragment_tutorial

    override fun initializeViewComponents(view: View) {
        super.initializeViewComponents(view)
        requireView().findViewById<ViewPager2>(R.id.fragment_container)?.run {
            isUserInputEnabled = true
            // Four pages with a limit of three keeps all of them alive: from page 0, pages 1 to 3
            // stay retained.
            offscreenPageLimit = 3
            fragmentsAdapter = FragmentsAdapter(this@TutorialFragment)
            adapter = fragmentsAdapter
            setCurrentItem(0, false)
            // The empty callback gives tabs no text or icon, so they act only as dots. attach
            // requires the adapter set just above.
            TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.dots), this, { _, _ -> }).attach()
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

    private fun showNextView() {
        // The lookup defaults to false, so null arguments or a missing key take the else branch.
        // Only an explicit true under IS_FIRST_TIME leads to authentication.
        if (arguments?.getBoolean(IS_FIRST_TIME, false) == true) {
            // The host activity's intent goes to the factory with AuthenticationActivity; it is
            // null if the fragment is detached. The new activity is opened before the current one
            // is closed.
            navigator.openActivity(
                ExtrasActivityFactory(
                    AuthenticationActivity::class.java,
                    activity?.intent
                )
            )
            navigator.closeCurrentActivity()
        } else {
            // When the flag is absent or false, only this fragment is closed.
            navigator.closeCurrentFragment()
        }
    }

    override fun checkArguments() { loadData() }

    override fun loadData(shouldRefresh: Boolean) { fragmentsAdapter?.showFragments(fragments) }

    companion object {
        /**
         * Argument key read in showNextView to choose between opening authentication and closing
         * this fragment.
         */
        const val IS_FIRST_TIME = "IS_FIRST_TIME"
    }

}
