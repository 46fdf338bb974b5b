/*
 * Reads filter criteria from the fragment arguments, runs them synchronously through the tickets
 * view model, and shows the matching tickets with a formatted total, or an error image when the
 * filter does not succeed. Control runs checkArguments, then loadData, then doFilter, then one of
 * the two display methods; the criteria map stays shared state and is reused when generating and
 * building reports. The send button generates report files asynchronously, then shows a choice
 * dialog whose callbacks receive this fragment and the files, and the two internal methods let
 * them either open a sharing activity or email the report after loading the current user.
 */
package com.seltalio.phototicket.tickets.presentation.fragments

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltalio.phototicket.R
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.presentation.fragments.BaseFragment
import com.seltalio.phototicket.core.presentation.navigator.DefaultFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.ExtrasFragmentFactory
import com.seltalio.phototicket.core.presentation.navigator.SendReportActivityFactory
import com.seltalio.phototicket.core.presentation.utils.buildUriFromFile
import com.seltalio.phototicket.core.presentation.views.InfoMessageView
import com.seltalio.phototicket.settings.presentation.fragments.SettingsFragment
import com.seltalio.phototicket.tickets.domain.model.Report
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.domain.model.calculateTotalAmount
import com.frikiplanet.proteo.ItemsAdapter
import com.frikiplanet.proteo.OnItemClickListener
import com.frikiplanet.proteo.decorations.MarginItemDecoration
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

class ReportResultFragment : BaseFragment(), OnItemClickListener {

  /**
   * Set only in checkArguments; doFilter, shareReport and buildReport read it, so any read before
   * checkArguments throws UninitializedPropertyAccessException.
   */
  private lateinit var criteria: Map<String, String>
  private val ticketsAdapter: ItemsAdapter<Ticket> by lazy(ReportResultFragmentTicketsAdapterClosure2)
  /**
   * Resolved once per instance from the default locale; falls back to an empty string when the
   * locale has no currency.
   */
  private var currencySymbol: String = NumberFormat.getCurrencyInstance(Locale.getDefault()).currency?.symbol ?: ""

  override fun getMainView(): Int = R.layout.fragment_report_result

  /**
   * Every key is always present, with a missing argument stored as an empty string, so
   * filterItemsBy and the report never see a missing key.
   */
  override fun checkArguments() {
    criteria = mapOf(
        Pair<String, String>("text", arguments?.getString("text") ?: ""),
        Pair<String, String>("minAmount", arguments?.getString("minAmount") ?: ""),
        Pair<String, String>("maxAmount", arguments?.getString("maxAmount") ?: ""),
        Pair<String, String>("minDate", arguments?.getString("minDate") ?: ""),
        Pair<String, String>("maxDate", arguments?.getString("maxDate") ?: ""),
        Pair<String, String>("type", arguments?.getString("type") ?: ""),
        Pair<String, String>("typeNote", arguments?.getString("typeNote") ?: ""),
        Pair<String, String>("sector", arguments?.getString("sector") ?: "")
    )
    // Filtering starts right away, and showFilterResult calls requireView, so this must run only
    // once the view exists.
    loadData()
  }

  override fun initializeViewComponents(view: View) {
    super.initializeViewComponents(view)
    // Attaches the adapter, registers this fragment for item clicks and adds margins around each
    // row.
    requireView().findViewById<RecyclerView>(R.id.recycler_view)?.apply {
      adapter = ticketsAdapter
      ticketsAdapter.addOnItemClickListener(this@ReportResultFragment)
      layoutManager = LinearLayoutManager(requireContext())
      addItemDecoration(MarginItemDecoration(20, 20, 20, 10))
    }
    // The left action starts hidden; both showFilterResult and showFilterEmpty make it visible
    // again once a filter has run.
    requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView?>(R.id.left_action)?.visibility = View.GONE
    requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView?>(R.id.right_action)?.visibility = View.VISIBLE
    requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView?>(R.id.logo)?.visibility = View.VISIBLE
  }

  override fun initializeViewListeners(view: View) {
    super.initializeViewListeners(view)
    requireView().findViewById<AppCompatButton>(R.id.send)?.setOnClickListener { shareReport() }
    // The right action opens the settings screen, and the left action goes back.
    requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView?>(R.id.right_action)?.setOnClickListener { navigator.openFragment(DefaultFragmentFactory(SettingsFragment::class.java)) }
    requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView?>(R.id.left_action)?.setOnClickListener { activity?.onBackPressed() }
  }

  override fun loadData(shouldRefresh: Boolean) {
    doFilter()
  }

  /**
   * The filter call returns its result directly, with no callback. A null view model gives a null
   * response, which falls into the else branch and shows the empty state.
   */
  private fun doFilter() {
    loadingView?.let { it.show() }
    val response = ticketsViewModel?.filterItemsBy(criteria)
    when {
      response is Response.Success -> {
        loadingView?.let { it.hide() }
        showFilterResult(response.data)
      }
      else -> {
        loadingView?.let { it.hide() }
        showFilterEmpty()
      }
    }
  }

  /**
   * The adapter gets the tickets sorted with the given comparator, while the total is computed
   * from the list as received; the order does not change the sum.
   */
  private fun showFilterResult(tickets: List<Ticket>) {
    ticketsAdapter.showItems(
        items = tickets.sortedWith(ReportResultFragmentShowFilterResultInlinedSortedByDescendingClosure<Ticket>())
    )
    // Separators are fixed to ',' for decimals and '.' for grouping, whatever the locale. With the
    // usual default pattern, a total of 1234.5 is shown as "1.234,5" followed by the currency
    // symbol.
    val dfs: DecimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
    dfs.decimalSeparator = ','
    dfs.groupingSeparator = '.'
    requireView().findViewById<AppCompatTextView?>(R.id.total)?.text = getString(
        R.string.total_balance,
        DecimalFormat().apply {
          decimalFormatSymbols = dfs
        }.format(tickets.calculateTotalAmount()),
        currencySymbol
    )
    requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView?>(R.id.left_action)?.visibility = View.VISIBLE
    requireView().findViewById<ConstraintLayout?>(R.id.results_container)?.visibility = View.VISIBLE
  }

  /**
   * Hides the total and the send button so no report can be generated from an empty result, and
   * shows the error image instead.
   */
  private fun showFilterEmpty() {
    requireView().findViewById<View?>(R.id.upper_action_bar)?.findViewById<AppCompatImageView?>(R.id.left_action)?.visibility = View.VISIBLE
    requireView().findViewById<ConstraintLayout?>(R.id.results_container)?.visibility = View.VISIBLE
    requireView().findViewById<AppCompatTextView?>(R.id.total)?.visibility = View.GONE
    requireView().findViewById<AppCompatButton?>(R.id.send)?.visibility = View.GONE
    requireView().findViewById<ImageView?>(R.id.error)?.visibility = View.VISIBLE
  }

  /**
   * Only Ticket items open a detail screen, receiving the ticket id under the "id" key; other item
   * types are ignored.
   */
  override fun onItemClick(view: View, item: Any) {
    (item as? Ticket)?.let { ticket: Ticket ->
      navigator.openFragment(
          ExtrasFragmentFactory(
              TicketDetailFragment::class.java,
              Bundle().apply { putString("id", ticket.id) }
          )
      )
    }
  }

  /**
   * The report is generated from the tickets currently in the adapter plus the criteria. The
   * callback touches views only when shouldShowData() is true, and it handles Success and Error
   * only.
   */
  private fun shareReport() {
    loadingView?.let { it.show() }
    ticketsViewModel?.generateReport(ticketsAdapter.items, criteria) { response: Response<Map<String, File>> ->
      when {
        shouldShowData() -> {
          loadingView?.let { it.hide() }
          when {
            response is Response.Success -> {
              showInfoMessageAndShare(files = response.data)
            }
            response is Response.Error -> {
              infoMessageView?.showFadeMessage(message = getString(R.string.unable_to_generate_report))
            }
          }
        }
      }
    }
  }

  /**
   * The holder starts at 0, so the first choice is preselected. The same AtomicReference is passed
   * to both callbacks, so they share one value.
   */
  private fun showInfoMessageAndShare(files: Map<String, File>) {
    // Holds the choice index selected in the dialog, read when the dialog is confirmed
    val checkedIndex = AtomicReference<Int?>(0)
    infoMessageView?.withTitle(R.string.send_source_title)?.withChoiceItems(R.array.send_source)?.showInteractiveDialog(
        ReportResultFragmentShowInfoMessageAndShareClosure(checkedIndex, this, files),
        ReportResultFragmentShowInfoMessageAndShareClosure2(checkedIndex)
    )
  }

  /**
   * The email field is read when the positive action runs, not when the dialog is built, so it
   * picks up the final text and falls back to an empty string.
   */
  internal fun showReceiverDialogAndSendReport(files: Map<String, File>) {
    val message: View = LayoutInflater.from(requireContext()).inflate(R.layout.element_email_receiver, null)
    val dialog: AlertDialog = InfoMessageView(requireContext()).withTitle(R.string.enter_email).withView(message).getInteractiveDialog({
      loadUserAndSendReport(
          receiver = message.findViewById<TextInputEditText?>(R.id.email)?.text?.toString() ?: "",
          files = files
      )
    })

    // The text listener receives the inflated view, this fragment and the dialog.
    message.findViewById<TextInputEditText?>(R.id.email)?.addTextChangedListener(
        ReportResultFragmentShowReceiverDialogAndSendReportInlinedDoAfterTextChangedClosure(message, this, dialog)
    )

    // The send button stays disabled until a receiver is entered
    dialog.setOnShowListener {
      // AlertDialog.getButton returns null until the dialog is shown, so the button can only be
      // disabled from the show listener.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = false
    }

    dialog.show()
  }

  /**
   * Loads the current user asynchronously and passes them on as sender; if loading fails, a fade
   * message is shown and nothing is sent.
   */
  private fun loadUserAndSendReport(receiver: String, files: Map<String, File>) {
    authenticationViewModel?.loadUser { response: Response<User> ->
      when {
        response is Response.Success -> {
          sendReport(sender = response.data, receiver = receiver, files = files)
        }
        response is Response.Error -> {
          infoMessageView?.showFadeMessage(message = getString(R.string.unable_to_load_user))
        }
      }
    }
  }

  /**
   * The loading view covers the send request, and both outcome messages include the receiver
   * address.
   */
  private fun sendReport(sender: User, receiver: String, files: Map<String, File>) {
    loadingView?.let { it.show() }
    ticketsViewModel?.sendReport(buildReport(sender = sender, receiver = receiver, files = files)) { response: Response<Unit> ->
      when {
        shouldShowData() -> {
          loadingView?.let { it.hide() }
          when {
            response is Response.Success -> {
              infoMessageView?.showFadeMessage(message = getString(R.string.report_successfully_sent, receiver))
            }
            response is Response.Error -> {
              infoMessageView?.showFadeMessage(message = getString(R.string.unable_to_send_report, receiver))
            }
          }
        }
      }
    }
  }

  /**
   * Arguments are positional, in this order: sender, receiver, all ticket images, the filter
   * criteria and the generated files.
   */
  private fun buildReport(sender: User, receiver: String, files: Map<String, File>): Report = Report(
      sender,
      receiver,
      getTicketImages(),
      criteria,
      files
  )

  /**
   * Collects the images of every ticket in the adapter, in adapter order. Tickets whose images are
   * null add nothing, so the result can be empty.
   */
  private fun getTicketImages(): List<TicketImage> {
    val images: MutableList<TicketImage> = ArrayList()
    for (ticket in ticketsAdapter.items) {
      ticket.images?.let { images.addAll(it) }
    }
    return images
  }

  /**
   * The list always has two entries, pdf first and csv second, with Uri.EMPTY standing in for a
   * missing file key. The error callback shows an info dialog.
   */
  internal fun showSenderOptions(files: Map<String, File>) {
    navigator.openActivity(
        SendReportActivityFactory(
            context?.getString(R.string.send_mail_subject) ?: "",
            listOf(
                files["pdf"]?.let { buildUriFromFile(it, requireContext()) } ?: Uri.EMPTY,
                files["csv"]?.let { buildUriFromFile(it, requireContext()) } ?: Uri.EMPTY
            )
        ),
        error = {
          infoMessageView?.showInfoDialog(R.string.error, R.string.unable_to_share_report)
        }
    )
  }
}
