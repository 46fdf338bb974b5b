/*
 * Drives MainActivity under Robolectric with AppRule, which seeds the backend with tickets and
 * signs a user in. The first test taps the bottom bar of MainContainerFragment and checks which
 * child fragment is resumed. It also checks that the notification badge appears once an unverified
 * eco ticket loads, and that Back retraces the visited pages before finishing. The second test
 * launches the activity with a shared image and checks that its content URI is forwarded to
 * ImageCropperActivity.
 */
package com.seltalio.phototicket.main.presentation.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.camera.presentation.activities.ImageCropperActivity
import com.seltalio.phototicket.main.presentation.fragments.MainContainerFragment
import com.seltalio.phototicket.tickets.presentation.fragments.EcoTicketCardFragment
import com.seltalio.phototicket.tickets.presentation.fragments.EcoTicketsFragment
import com.seltalio.phototicket.tickets.presentation.fragments.TicketSelectionFragment
import com.seltalio.phototicket.tickets.presentation.fragments.TicketsFragment
import com.seltalio.phototicket.tickets.presentation.fragments.TicketsReportFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = AppRule()

    @Test
    fun bottomBarMainButtonBadgeAndBackStack() {
        // Posts the unverified eco ticket that later raises the badge; it is on the backend before
        // sign-in, so the first ticket load returns it.
        rule.postTicket("isFromComercio" to "1", "isVerified" to "0", "comercio" to "1", "importe" to "12.5")
        rule.signIn()
        // setup takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val main = activity.supportFragmentManager.findFragmentById(R.id.container) as MainContainerFragment
        val bar = main.requireView().findViewById<BottomNavigationView>(R.id.bottom_action_bar)
        // Waits until exactly one child fragment is resumed and returns that fragment's class.
        fun shown(): Class<out Fragment> {
            rule.waitUntil { main.childFragmentManager.fragments.count { it.isResumed } == 1 }
            return main.childFragmentManager.fragments.single { it.isResumed }.javaClass
        }
        fun tap(id: Int) = bar.findViewById<View>(id).performClick()

        // No initial screen chosen yet: the new-ticket page
        assertEquals(TicketSelectionFragment::class.java, shown())
        // No badge before the ticket list has loaded.
        assertNull(bar.getBadge(R.id.notification))
        tap(R.id.tickets)
        assertEquals(TicketsFragment::class.java, shown())
        // The list loads the user's tickets from the backend; the unverified eco ticket among them raises the badge
        rule.waitUntil { bar.getBadge(R.id.notification) != null }
        tap(R.id.notification)
        assertEquals(EcoTicketsFragment::class.java, shown())
        // The main button on the eco tickets page opens an eco ticket card.
        main.requireView().findViewById<View>(R.id.main_button).performClick()
        assertEquals(EcoTicketCardFragment::class.java, shown())
        tap(R.id.reports)
        assertEquals(TicketsReportFragment::class.java, shown())
        tap(R.id.phototicket)
        // Returning to the start page from the bar still adds a back entry, as the first Back
        // below shows.
        assertEquals(TicketSelectionFragment::class.java, shown())

        // Back goes through the pages visited from the bar, then closes the app
        activity.onBackPressed()
        assertEquals(TicketsReportFragment::class.java, shown())
        activity.onBackPressed()
        // Back from the card goes to the ticket list, skipping the eco tickets page.
        assertEquals(EcoTicketCardFragment::class.java, shown())
        activity.onBackPressed()
        assertEquals(TicketsFragment::class.java, shown())
        activity.onBackPressed()
        assertEquals(TicketSelectionFragment::class.java, shown())
        activity.onBackPressed()
        // With only the start page left, Back finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sharedImageGoesToTheCropper() {
        rule.signIn()
        // The share intent carries this file's FileProvider URI as EXTRA_STREAM.
        val file = File(rule.app.filesDir, "shared.jpg").apply { writeBytes(AppRule.PNG) }
        // The authority must match the app's FileProvider for getUriForFile to accept the file.
        val uri = FileProvider.getUriForFile(rule.app, "com.seltalio.phototicket.fileprovider", file)
        val share = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
            .setClass(rule.app, MainActivity::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java, share).setup().get()

        // The cropper is started for a result, so it is recorded here rather than in
        // nextStartedActivity.
        val cropper = shadowOf(activity).nextStartedActivityForResult
        assertNotNull(cropper)
        assertEquals(ImageCropperActivity::class.java.name, cropper.intent.component?.className)
        // The single shared URI is forwarded as a one-element list under the "uri" extra.
        assertEquals(listOf(uri), cropper.intent.getParcelableArrayListExtra<Uri>("uri"))
    }
}
