/*
 * Follows one posted ticket with two images through its whole life in the app: opened from the
 * tickets list, shown in detail, viewed full screen, shared as a PDF, opened for edition and
 * finally deleted. Every screen replaces the activity's container, so each step looks up the
 * current fragment there, then waits through rule.waitUntil for the asynchronous load before
 * checking it. The steps depend on one another in order, because each action starts from the
 * screen the previous one left. The deletion is then confirmed in three places: the list, the
 * local database and the backend.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.core.presentation.navigator.OpenLinkActivityFactory
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.main.presentation.fragments.MainContainerFragment
import com.seltalio.phototicket.tickets.presentation.views.MapView
import com.seltalio.phototicket.tutorial.presentation.SlideFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TicketDetailFragmentTest {
    @get:Rule val rule = AppRule()

    @Test
    fun detailShowsTheTicketSharesItAsPdfEditsAndDeletes() {
        // postTicket returns the backend id, which is checked later against the edition form's
        // arguments and used for the database lookup.
        val id = rule.postTicket(
            "nombreasignado" to "Televisor", "importe" to "499.9", "comercio" to "1", "otrolocalidad" to "Madrid",
            "coordenadas" to "40.4188,-3.7053", "sector" to "2", "tipogeneral" to "1", "tipoticket" to "1",
            "validezticket" to "3", "fechacompra" to "10/05/2024", "observaciones" to "Garantía en la caja", images = 2
        )
        rule.signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val main = activity.supportFragmentManager.findFragmentById(R.id.container) as MainContainerFragment
        main.requireView().findViewById<View>(R.id.tickets).performClick()
        val recycler = main.childFragmentManager.fragments.first { it is TicketsFragment }.requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        // The list fills asynchronously, so the test waits for its single row before clicking it.
        rule.waitUntil { recycler.childCount == 1 }
        // Left at once, before its ticket has loaded, then opened again
        recycler.getChildAt(0).performClick()
        // Pressing the left action right after opening leaves the detail before its ticket has
        // loaded, which tests a departure in the middle of the load.
        activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<View>(R.id.left_action).performClick()
        var tickets: RecyclerView? = null
        // The list view is recreated on return, so it is looked up again on each poll until the
        // row reappears.
        rule.waitUntil { tickets = main.childFragmentManager.fragments.first { it is TicketsFragment }.view?.findViewById(R.id.recycler_view); tickets?.childCount == 1 }
        tickets!!.getChildAt(0).performClick()
        // rule.crashes must stay empty, which shows that the early departure threw nothing.
        assertEquals(listOf<Throwable>(), rule.crashes)

        val detail = activity.supportFragmentManager.findFragmentById(R.id.container) as TicketDetailFragment
        val view = detail.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        rule.waitUntil { text(R.id.name) == "Televisor" }
        // The amount is shown with a decimal comma, so 499.9 appears as "499,9…".
        assertTrue(text(R.id.amount).startsWith("499,9"))
        // Commerce "1" and sector "2" resolve to names, and validity "3" becomes "1 año". The
        // purchase date is shown with dashes, in day-month-year order.
        assertEquals(listOf("El Corte Inglés", "Particular", "Gasto", "Electrónica", "1 año", "Madrid", "10-05-2024", "Garantía en la caja"),
            listOf(R.id.commerce, R.id.type, R.id.typenote, R.id.sector, R.id.expiration_date, R.id.location, R.id.purchase_date, R.id.observations).map(::text))
        // The commerce's banner and the place, under the map title
        assertTrue(view.findViewById<View>(R.id.banner_view).isShown)
        assertTrue(text(R.id.banner_description).contains("50 %"))
        // A tap on it opens the commerce's site; an address without its scheme gets https
        view.findViewById<View>(R.id.banner_image).performClick()
        assertEquals("https://www.elcorteingles.es/", shadowOf(activity).nextStartedActivity.dataString)
        // OpenLinkActivityFactory adds https to an address that has no scheme.
        assertEquals("https://www.elcorteingles.es", OpenLinkActivityFactory("www.elcorteingles.es").getIntent(activity).dataString)
        val title = view.findViewById<View>(R.id.map_title)
        // The map is taken as the view that directly follows the map title in the same parent.
        val map = (title.parent as ViewGroup).getChildAt((title.parent as ViewGroup).indexOfChild(title) + 1)
        assertTrue(map is MapView && map.isShown && map.text.contains("Madrid"))
        // Both images, loaded from the backend
        val images = view.findViewById<ViewPager2>(R.id.image_container)
        assertEquals(2, images.adapter!!.itemCount)
        // The ViewPager2's first child is its internal RecyclerView, whose rows are the image
        // pages.
        val page = (images.getChildAt(0) as RecyclerView)
        rule.waitUntil { page.childCount > 0 && page.getChildAt(0).findViewById<ImageView>(R.id.image_01).drawable != null }

        // A tap on an image opens the full-screen pager with every image
        page.getChildAt(0).performClick()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.container) as TicketImagesFragment
        // The full-screen pager is ready once any slide shows a loaded drawable.
        rule.waitUntil { pager.childFragmentManager.fragments.any { it is SlideFragment && it.view?.findViewById<ImageView>(R.id.image)?.drawable != null } }
        assertEquals(2, pager.requireView().findViewById<ViewPager2>(R.id.fragment_container).adapter!!.itemCount)
        // Its view made again (as on a rotation) shows them again
        activity.supportFragmentManager.run { beginTransaction().detach(pager).commitNow(); beginTransaction().attach(pager).commitNow() }
        assertEquals(2, pager.requireView().findViewById<ViewPager2>(R.id.fragment_container).adapter!!.itemCount)
        pager.requireView().findViewById<View>(R.id.close).performClick()

        // Share: a PDF of the ticket sent through the app's file provider
        val shown = activity.supportFragmentManager.findFragmentById(R.id.container) as TicketDetailFragment
        rule.waitUntil { shown.view?.findViewById<TextView>(R.id.name)?.text == "Televisor" }
        shown.requireView().findViewById<View>(R.id.share).performClick()
        var sent: Intent? = null
        // nextStartedActivity consumes the queued intent, so it is kept in sent the moment it
        // appears.
        rule.waitUntil { shadowOf(activity).nextStartedActivity?.also { sent = it } != null }
        assertEquals(Intent.ACTION_SEND, sent!!.action)
        assertEquals("application/pdf", sent!!.type)
        val pdf = sent!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.seltalio.phototicket.fileprovider", pdf.authority)
        // Reading the shared file through the content resolver proves the provider serves it. Its
        // first four bytes are the PDF header.
        assertEquals("%PDF", activity.contentResolver.openInputStream(pdf)!!.use { String(it.readNBytes(4)) })

        // Edit opens the form on this ticket in edition mode
        shown.requireView().findViewById<View>(R.id.edit).performClick()
        val form = activity.supportFragmentManager.findFragmentById(R.id.container) as TicketEditionFragment
        assertEquals(id, form.requireArguments().getString("id"))
        assertTrue(form.requireArguments().getBoolean("edition_mode"))
        rule.waitUntil { form.view?.findViewById<TextView>(R.id.name)?.text.toString() == "Televisor" }
        // Going back from the edition form returns to a new detail instance, which is looked up
        // again below.
        activity.onBackPressed()

        // Delete, once confirmed: gone from the list, then from the backend and the database
        val again = activity.supportFragmentManager.findFragmentById(R.id.container) as TicketDetailFragment
        rule.waitUntil { again.view?.findViewById<TextView>(R.id.name)?.text == "Televisor" }
        again.requireView().findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is MainContainerFragment }
        assertEquals("Ticket eliminado", ShadowToast.getTextOfLatestToast())
        val dao = rule.app.di.direct.instance<AppDatabase>().ticketDao()
        // The database is polled on a separate thread until the ticket's detail row disappears.
        rule.waitUntil { Executors.newSingleThreadExecutor().submit<Boolean> { dao.loadTicketDetail(id) == null }.get() }
        val backend = OkHttpClient().newCall(Request.Builder().url(rule.server.url + "phototicket/web/api/ticket/?usuario=1").build()).execute()
        // After the deletion, the backend's ticket query for user 1 answers 404.
        assertEquals(404, backend.code)
        val list = (activity.supportFragmentManager.findFragmentById(R.id.container) as MainContainerFragment)
            .childFragmentManager.fragments.first { it is TicketsFragment }.requireView()
        // Once the last ticket is gone, the list shows its error view and has no rows.
        rule.waitUntil { list.findViewById<View>(R.id.error).isShown }
        assertEquals(0, list.findViewById<RecyclerView>(R.id.recycler_view).childCount)
    }
}
