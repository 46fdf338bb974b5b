package com.seltalio.phototicket.tickets.presentation.fragments

import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.main.presentation.fragments.MainContainerFragment
import com.seltalio.phototicket.media.presentation.activities.FullscreenImageActivity
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EcoTicketsFragmentTest {
    @get:Rule val rule = AppRule()

    private fun openMain(): Pair<MainActivity, MainContainerFragment> {
        rule.signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.container) as MainContainerFragment
    }

    @Test
    fun unverifiedEcoTicketIsValidatedWithItsAmount() {
        val id = rule.postTicket("isFromComercio" to "1", "isVerified" to "0", "comercio" to "1", "importe" to "12.5", "fechacompra" to "10/05/2024")
        val (activity, main) = openMain()
        main.requireView().findViewById<View>(R.id.notification).performClick()
        val list = main.childFragmentManager.fragments.first { it is EcoTicketsFragment }.requireView()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        // Pulled from the backend: the unverified eco ticket of the commerce
        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.swipe_loading)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        rule.waitUntil { recycler.childCount == 1 }
        val bar = main.requireView().findViewById<BottomNavigationView>(R.id.bottom_action_bar)
        rule.waitUntil { bar.getBadge(R.id.notification) != null }
        assertEquals("El Corte Inglés", recycler.getChildAt(0).findViewById<TextView>(R.id.text_02).text.toString())
        recycler.getChildAt(0).performClick()

        val validation = activity.supportFragmentManager.findFragmentById(R.id.container) as EcoTicketValidationFragment
        val view = validation.requireView()
        val amount = view.findViewById<TextView>(R.id.amount)
        rule.waitUntil { amount.text.toString() == "12.5" }
        // Its image, and full screen on a tap
        val image = view.findViewById<ImageView>(R.id.image)
        rule.waitUntil { image.drawable != null }
        // Wider than the view, it is cropped, not stretched: the same scale both ways
        val scale = FloatArray(9).also(image.imageMatrix::getValues)
        assertEquals(scale[Matrix.MSCALE_Y], scale[Matrix.MSCALE_X], 0.001f)
        image.performClick()
        val fullscreen = shadowOf(activity).nextStartedActivity
        assertEquals(FullscreenImageActivity::class.java.name, fullscreen.component?.className)
        val viewer = Robolectric.buildActivity(FullscreenImageActivity::class.java, fullscreen).setup().get()
        rule.waitUntil { viewer.findViewById<ImageView>(R.id.image).drawable != null }

        // Amount confirmed: verified on the backend and locally, then the commerce's banner
        amount.text = "13.75"
        view.findViewById<View>(R.id.confirm).performClick()
        rule.waitUntil { view.findViewById<View>(R.id.banner_validation_view).isShown }
        assertEquals("Ticket guardado", ShadowToast.getTextOfLatestToast())
        val dao = rule.app.di.direct.instance<AppDatabase>().ticketDao()
        rule.waitUntil { Executors.newSingleThreadExecutor().submit<Boolean> { dao.loadTicketDetail(id)?.verified == true }.get() }
        val backend = OkHttpClient().newCall(Request.Builder().url(rule.server.url + "phototicket/web/api/ticket/?usuario=1").build())
            .execute().body!!.string()
        assertTrue(backend, backend.contains("\"isVerified\":true") && backend.contains("\"importe\":13.75"))

        // Closing the banner goes back to the eco tickets, where none is left to verify
        view.findViewById<View>(R.id.banner_validation_close).performClick()
        val back = activity.supportFragmentManager.findFragmentById(R.id.container) as MainContainerFragment
        val eco = back.childFragmentManager.fragments.first { it is EcoTicketsFragment }
        rule.waitUntil { eco.isResumed && eco.requireView().findViewById<View>(R.id.error).isShown }
        assertEquals(null, back.requireView().findViewById<BottomNavigationView>(R.id.bottom_action_bar).getBadge(R.id.notification))
    }

    @Test
    fun ecoCardShowsTheUsersCardImage() {
        val (_, main) = openMain()
        main.requireView().findViewById<View>(R.id.main_button).performClick()
        val card = main.childFragmentManager.fragments.first { it is EcoTicketCardFragment }.requireView()
        rule.waitUntil { card.findViewById<ImageView>(R.id.barcode).drawable != null }
    }
}
