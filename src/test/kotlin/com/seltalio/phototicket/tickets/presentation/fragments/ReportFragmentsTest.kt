/*
 * Runs the report flow against the rule's server, which holds three posted tickets. MainActivity
 * opens the reports tab, and each test fills the filter form, presses filter and checks the
 * ReportResultFragment that takes over the activity's container. The form helpers reach
 * TicketsReportFragment through the MainContainerFragment's child fragments, while the result
 * helpers read the container directly, so form works only before filter and result only after.
 * Loading, filtering and sending finish asynchronously, so each check waits through
 * rule.waitUntil, and dialogs are driven through ShadowDialog's latest dialog.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalio.phototicket.AppRule
import com.seltalio.phototicket.R
import com.seltalio.phototicket.core.data.local.AppDatabase
import com.seltalio.phototicket.main.presentation.activities.MainActivity
import com.seltalio.phototicket.main.presentation.fragments.MainContainerFragment
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class ReportFragmentsTest {
    @get:Rule val rule = AppRule()
    private lateinit var activity: MainActivity
    /**
     * Id that postTicket returned for the second ticket; the detail opened from the result list
     * must carry it.
     */
    private lateinit var tele: String

    /** Three tickets of the demo user on the backend; the reports page is opened first and loads them. */
    @Before
    fun openReports() {
        rule.signIn()
        rule.postTicket("importe" to "12.5", "nombreasignado" to "Zapatos", "otrocomercio" to "Zapatería Pepe", "sector" to "1",
            "tipogeneral" to "1", "tipoticket" to "1", "fechacompra" to "05/03/2024")
        tele = rule.postTicket("importe" to "149.5", "nombreasignado" to "Tele", "comercio" to "1", "sector" to "2", "tipogeneral" to "2",
            "tipoticket" to "3", "fechacompra" to "10/03/2024", images = 0)
        rule.postTicket("importe" to "30", "nombreasignado" to "Cena", "sector" to "1", "tipogeneral" to "1", "tipoticket" to "3",
            "fechacompra" to "20/03/2024", images = 0)
        // The activity is built only after all three tickets are posted, so its first load of the
        // reports page sees every one of them.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_action_bar).selectedItemId = R.id.reports
        // The maximum amount is read again once the tickets have loaded: an untouched form keeps them all
        rule.waitUntil { form<TextView>(R.id.type_note).text.isNotEmpty() && form<SeekBar>(R.id.maximum_amount_value).progress == 150 }
    }

    /**
     * Takes the first child fragment of type T inside the MainContainerFragment; the cast throws
     * once filter has replaced the container with the result.
     */
    private inline fun <reified T> page() = (activity.supportFragmentManager.findFragmentById(R.id.container) as MainContainerFragment)
        .childFragmentManager.fragments.filterIsInstance<T>().first()
    private fun <T : View> form(id: Int): T = page<TicketsReportFragment>().requireView().findViewById(id)
    /**
     * Reads the container as the result fragment, so it is only valid after filter has run.
     */
    private fun <T : View> result(id: Int): T = (activity.supportFragmentManager.findFragmentById(R.id.container) as ReportResultFragment).requireView().findViewById(id)

    /**
     * Takes a 1-based month, while DatePickerDialog counts months from 0, so March is passed as 3
     * and set as 2. It then waits until the field shows the picked date.
     */
    private fun pick(field: Int, year: Int, month: Int, day: Int) {
        form<View>(field).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month - 1, day) }.getButton(BUTTON_POSITIVE).performClick()
        rule.waitUntil { form<TextView>(field).text.isNotEmpty() }
    }

    private fun choose(field: Int, position: Int) = form<AutoCompleteTextView>(field).run {
        // Calls the listener directly instead of opening the drop-down, so the adapter's row at
        // that position is applied as if it had been tapped.
        onItemClickListener.onItemClick(null, this, position, 0L)
    }

    private fun filter(): ReportResultFragment {
        form<View>(R.id.filter).performClick()
        // Waits because the result fragment replaces the form only after the filter has run.
        rule.waitUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is ReportResultFragment }
        return activity.supportFragmentManager.findFragmentById(R.id.container) as ReportResultFragment
    }

    private fun items(): List<View> = result<RecyclerView>(R.id.recycler_view).let { list ->
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Sends the listed tickets and answers the choice of how: 0 by the server's e-mail, 1 share. */
    private fun send(source: Int) {
        result<View>(R.id.send).performClick()
        // The choice dialog is shown asynchronously, so the first AlertDialog is awaited before
        // its list row is clicked and confirmed.
        rule.waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).apply { listView.performItemClick(listView, source, 0L) }.getButton(BUTTON_POSITIVE).performClick()
    }

    @Test
    fun formFiltersByEveryCriterion() {
        // The largest posted amount, 149.5, sets a slider maximum of 150.
        assertEquals(150, form<SeekBar>(R.id.maximum_amount_value).max)
        pick(R.id.from, 2024, 3, 1)
        pick(R.id.to, 2024, 3, 15)
        // Each criterion removes tickets: Cena (20/03) falls after the 15 March limit, and Tele
        // has no "zapat" in its texts, which leaves only Zapatos (12.5, above the minimum of 10).
        form<SeekBar>(R.id.minimum_amount_value).progress = 10
        choose(R.id.sector, 1)
        choose(R.id.type, 1)
        choose(R.id.type_note, 1)
        form<TextView>(R.id.all_fields).text = "zapat"
        assertEquals(listOf(Sector(), TicketTypeNote()), listOf(Sector.EMPTY, TicketTypeNote.EMPTY)) // the "all" entries must not relabel the blanks a new ticket starts with
        val shown = filter()
        // The result receives every criterion as a string argument. The untouched maximum stays
        // "150", and the chosen entries travel as their labels, not as ids.
        assertEquals(mapOf("text" to "zapat", "minAmount" to "10", "maxAmount" to "150", "minDate" to "1709251200000", "maxDate" to "1710460800000",
            "type" to "Particular", "typeNote" to "Gasto", "sector" to "Alimentación"), shown.requireArguments().run { keySet().associateWith { getString(it) } })
        assertEquals(listOf("Zapatos"), items().map { it.findViewById<TextView>(R.id.text_03).text.toString() })
    }

    @Test
    fun resultListsSortedTicketsWithTotalAndOpensTheDetail() {
        // A ticket made in the app: empty commerce and sector objects, the user's own texts
        val local = Ticket(id = "local-1", amount = 5.0, name = "Tiritas", otherCommerce = "Botica", otherSector = "Farmacia",
            typeNote = TicketTypeNote("1", "Gasto", "Gasto", 1, 1), purchaseDate = LocalDateTime.of(2024, 3, 1, 12, 0))
        // The database write runs on a separate thread, and get() blocks until the local ticket is
        // stored, before filter reads it.
        Executors.newSingleThreadExecutor().submit { rule.app.di.direct.instance<TicketsDataSource>(tag = "local").createTicket(local) }.get()
        filter()
        val rows = items()
        // Rows come newest purchase first (20/03, 10/03, 05/03, 01/03), and the app-made ticket is
        // listed beside the backend ones.
        assertEquals(listOf("Cena", "Tele", "Zapatos", "Tiritas"), rows.map { it.findViewById<TextView>(R.id.text_03).text.toString() })
        // With empty commerce and sector objects, the row falls back to the ticket's own
        // otherCommerce and otherSector texts.
        assertEquals(listOf("Botica", "Farmacia"), listOf(R.id.text_02, R.id.text_05).map { rows[3].findViewById<TextView>(it).text.toString() })
        // The total adds every listed amount: 30 + 149.5 + 12.5 + 5 = 197.
        assertEquals("Total: 197 $", result<TextView>(R.id.total).text.toString())
        // Row 1 is Tele in the sorted order, so the detail opened must carry its id.
        rows[1].performClick()
        val detail = activity.supportFragmentManager.findFragmentById(R.id.container)
        assertTrue(detail is TicketDetailFragment)
        assertEquals(tele, detail!!.requireArguments().getString("id"))
    }

    @Test
    fun noMatchShowsTheEmptyResult() {
        form<TextView>(R.id.all_fields).text = "nada"
        filter()
        // With no match, only the error view stays visible, and both the total and the send button
        // are hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.error, R.id.total, R.id.send).map { result<View>(it).visibility })
    }

    @Test
    fun sectorClearedWithNoSectorsLoadedKeepsTheForm() {
        // Empties the stored sectors and stops the server, so the form has no sector list to load
        // from either source.
        Executors.newSingleThreadExecutor().submit { rule.app.di.direct.instance<AppDatabase>().sectorDao().deleteAll() }.get()
        rule.server.stop()
        // A fresh activity is needed so the reports page loads again without any sectors.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_action_bar).selectedItemId = R.id.reports
        rule.waitUntil { form<TextView>(R.id.type_note).text.isNotEmpty() }
        // Clicking the clear icon of the sector field with no sectors loaded must leave the field
        // empty without ending the test in an error.
        form<View>(R.id.sector_container).findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        assertEquals("", form<TextView>(R.id.sector).text.toString())
    }

    @Test
    fun reportIsSentByTheServerEmail() {
        // The text "a" narrows the report to Cena and Zapatos, the two names the CSV check expects
        // below.
        form<TextView>(R.id.all_fields).text = "a"
        filter()
        send(0)
        rule.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.email) != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val email = dialog.findViewById<TextView>(R.id.email)!!
        // The send button stays disabled until the field holds a complete address; a bare "jefe@"
        // is still refused.
        assertFalse(dialog.getButton(BUTTON_POSITIVE).isEnabled)
        email.text = "jefe@"
        assertFalse(dialog.getButton(BUTTON_POSITIVE).isEnabled)
        email.text = "jefe@example.com"
        dialog.getButton(BUTTON_POSITIVE).performClick()
        rule.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Informe enviado a jefe@example.com", ShadowToast.getTextOfLatestToast())
        // Exactly one report must reach the server; the attachments are checked apart because
        // their content varies.
        val sent = rule.server.reports.single()
        // Criteria left blank go out as "Ninguno", and the untouched amount range goes out as its
        // bounds 0 and 150.
        assertEquals(mapOf("usuario" to "1", "to_email" to "jefe@example.com", "to_username" to "Demo", "search_criteria" to "a",
            "amount" to "Desde 0 Hasta 150", "report_period" to "Ninguno", "ticket_type" to "Ninguno", "category" to "Ninguno"),
            sent - listOf("pdf", "csv", "img_urls[0]"))
        assertTrue(sent["img_urls[0]"]!!.endsWith("_ticket0.png"))
        // The PDF travels as a base64 data URI; after the prefix is stripped and the rest decoded,
        // it must begin with the PDF header "%PDF".
        val pdf = Base64.decode(sent["pdf"]!!.removePrefix("data:application/pdf;base64,"), Base64.DEFAULT)
        assertEquals("%PDF", String(pdf, 0, 4))
        val csv = String(Base64.decode(sent["csv"]!!.removePrefix("data:text/csv;base64,"), Base64.DEFAULT))
        // The first CSV line is skipped as a header, and each remaining row carries the ticket
        // name in its second "|"-separated column.
        assertEquals(listOf("Cena", "Zapatos"), csv.lines().drop(1).filter { it.isNotEmpty() }.map { it.split("|")[1] })
    }

    @Test
    fun reportIsSharedAsPdfAndCsv() {
        // No criterion is set, so all three tickets go into the shared files.
        filter()
        send(1)
        // Sharing starts an activity asynchronously, so the test waits until one is queued and
        // then takes it.
        rule.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.action)
        val uris = shared.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("content://com.seltalio.phototicket.fileprovider/files/ecoticket_document.pdf",
            "content://com.seltalio.phototicket.fileprovider/files/ecoticket_document.csv"), uris.map { it.toString() })
        assertEquals("%PDF", activity.contentResolver.openInputStream(uris[0])!!.use { String(it.readBytes(), 0, 4) })
        // The CSV holds four non-blank lines, one header and one row for each of the three
        // tickets.
        assertEquals(4, activity.contentResolver.openInputStream(uris[1])!!.use { String(it.readBytes()).trim().lines().size })
    }
}
