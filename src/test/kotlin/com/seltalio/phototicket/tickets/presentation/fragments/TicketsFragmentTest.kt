/*
 * Robolectric tests of the tickets list screen, run through MainActivity. Each test signs in
 * through AppRule, starts MainActivity, taps the tickets entry of MainContainerFragment and finds
 * the TicketsFragment among that fragment's children. The first test puts tickets on the backend
 * before the activity starts, then checks their order, pull-to-refresh, the sector filter and
 * opening a detail. The second stops the server before the screen loads. Every read of UI that
 * loads asynchronously waits through rule.waitUntil before asserting.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.main.presentation.fragments.MainContainerFragment
import com.seltalio.phototicket.tickets.domain.model.Sector
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // room for the three tickets
class TicketsFragmentTest {
    @get:Rule val rule = AppRule()

    @Test
    fun listFromBackendRefreshSectorFilterAndDetail() {
        // The purchase dates set the expected order: Portátil, bought 12/05, comes before Cena,
        // bought 10/05.
        rule.postTicket("nombreasignado" to "Cena", "importe" to "30", "sector" to "4", "fechacompra" to "10/05/2024")
        rule.postTicket("nombreasignado" to "Portátil", "importe" to "800", "sector" to "2", "fechacompra" to "12/05/2024")
        rule.signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val main = activity.supportFragmentManager.findFragmentById(R.id.container) as MainContainerFragment
        main.requireView().findViewById<View>(R.id.tickets).performClick()
        // The list lives in MainContainerFragment's child fragment manager, not the activity's;
        // first throws NoSuchElementException if the tap added no TicketsFragment.
        val list = main.childFragmentManager.fragments.first { it is TicketsFragment }.requireView()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        // RecyclerView holds views only for rows that are laid out, so childCount matches the
        // ticket count only while every row fits. names waits for that exact count, then reads
        // text_03 of each child in display order.
        fun names(count: Int): List<String> {
            rule.waitUntil { recycler.childCount == count }
            return (0 until count).map { recycler.getChildAt(it).findViewById<TextView>(R.id.text_03).text.toString() }
        }

        // The database is empty: the list comes from the backend, latest purchase first
        assertEquals(listOf("Portátil", "Cena"), names(2))

        // Pull to refresh brings what the backend got since
        rule.postTicket("nombreasignado" to "Camisa", "importe" to "25", "sector" to "3", "fechacompra" to "11/05/2024")
        // No pull gesture is simulated. The listener the fragment registered is read from
        // SwipeRefreshLayout's private mListener field and called directly, so getDeclaredField
        // throws NoSuchFieldException if the library renames that field.
        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.swipe_loading)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Camisa, bought 11/05, lands between the 12/05 and 10/05 tickets although it was posted
        // last.
        assertEquals(listOf("Portátil", "Camisa", "Cena"), names(3))

        // The sector filter offers the catalogue's sectors; picking one (a tap on its dropdown row) filters the list
        val category = list.findViewById<AutoCompleteTextView>(R.id.category)
        rule.waitUntil { category.adapter != null }
        fun pick(tag: String) {
            // Searches the entries the adapter shows at that moment, which change while the
            // dropdown is filtered or reloaded; that is why it runs again after the wait instead
            // of being stored.
            fun position() = (0 until category.adapter.count).firstOrNull { (category.adapter.getItem(it) as Sector).tag == tag }
            rule.waitUntil { position() != null }
            // Calls the registered listener the way a dropdown tap would, with a null parent view
            // and an id of 0.
            category.onItemClickListener.onItemClick(null, category, position()!!, 0)
        }
        pick("Restauración")
        assertEquals(listOf("Cena"), names(1))
        // The end icon clears the box, so the dropdown offers every entry again
        list.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        pick("Todos mis tickets")
        assertEquals(listOf("Portátil", "Camisa", "Cena"), names(3))

        // A tap opens the ticket's detail
        recycler.getChildAt(1).performClick()
        // Child 1 is Camisa in the order asserted just above; the detail replaces the activity's
        // container, so the cast throws ClassCastException if any other fragment is shown.
        val detail = activity.supportFragmentManager.findFragmentById(R.id.container) as TicketDetailFragment
        rule.waitUntil { detail.view?.findViewById<TextView>(R.id.name)?.text == "Camisa" }
    }

    @Test
    fun sectorFilterClearedWithNoSectorsLoadedKeepsTheList() {
        rule.signIn()
        // Stopping the server after sign-in makes the screen's backend requests fail, so the error
        // view appears before any sectors are loaded.
        rule.server.stop()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().supportFragmentManager.findFragmentById(R.id.container) as MainContainerFragment
        main.requireView().findViewById<View>(R.id.tickets).performClick()
        val list = main.childFragmentManager.fragments.first { it is TicketsFragment }.requireView()
        rule.waitUntil { list.findViewById<View>(R.id.error).isShown }
        list.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        // Clearing the box with no sectors loaded must leave it empty and must not throw.
        assertEquals("", list.findViewById<AutoCompleteTextView>(R.id.category).text.toString())
    }
}
