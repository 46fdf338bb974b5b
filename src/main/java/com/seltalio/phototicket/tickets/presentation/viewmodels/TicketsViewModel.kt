/*
 * Exposes ticket operations to the UI by forwarding each call to a use case resolved from the
 * Kodein container by a string tag. Most methods pass the caller's callback straight to the use
 * case's callback-style execute, while a few call the single-argument execute and hand its
 * Response back directly. The only state kept here is currentTicket, which is cached from a
 * successful detail load, and the caller-settable externalUri. Checking unverified eco tickets is
 * the one flow-based path: it collects a use-case flow in viewModelScope and exposes the results
 * as LiveData.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package com.seltalio.phototicket.tickets.presentation.viewmodels

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.core.domain.model.UseCase
import com.seltalio.phototicket.tickets.domain.model.Report
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity
import com.seltalio.phototicket.tickets.domain.usecases.GenerateReport
import com.seltalio.phototicket.tickets.domain.usecases.LoadTickets
import com.seltalio.phototicket.tickets.domain.usecases.LoadUnverifiedEcoTickets
import com.seltalio.phototicket.tickets.domain.usecases.SaveTicket
import java.io.File
import kotlinx.coroutines.launch
import org.kodein.di.DIAware
import org.kodein.di.android.x.di
import org.kodein.di.instance

class TicketsViewModel(application: Application) : AndroidViewModel(application), DIAware {

    /**
     * Required by DIAware; every tagged instance delegate below resolves through this container,
     * which is obtained through Kodein's Android extension.
     */
    override val di by di()

    /**
     * Each tag must match a binding registered in the DI module; Kodein resolves these delegates
     * on first access, so a missing or misspelled tag only fails when that use case is first used.
     */
    private val loadTickets: UseCase<LoadTickets.Params, List<Ticket>> by instance(tag = "loadTickets")
    private val loadUnverifiedEcoTickets: UseCase<LoadUnverifiedEcoTickets.Params, List<Ticket>> by instance(tag = "loadUnverifiedEcoTickets")
    private val loadTicketDetail: UseCase<String, Ticket> by instance(tag = "loadTicketDetail")
    private val loadTicketMaximumPrice: UseCase<Unit, Double> by instance(tag = "loadTicketMaximumPrice")
    private val filterItemsBy: UseCase<Map<String, String>, List<Ticket>> by instance(tag = "filterItemsBy")
    private val createTicket: UseCase<Ticket, Ticket> by instance(tag = "createTicket")
    private val saveTicket: UseCase<SaveTicket.Params, Ticket> by instance(tag = "saveTicket")
    private val deleteTicket: UseCase<String, Unit> by instance(tag = "deleteTicket")
    private val deleteTicketFromLocal: UseCase<String, Unit> by instance(tag = "deleteTicketFromLocal")
    private val loadTicketSectors: UseCase<Unit, List<Sector>> by instance(tag = "loadTicketSectors")
    private val loadTicketTypes: UseCase<Unit, List<TicketType>> by instance(tag = "loadTicketTypes")
    private val loadTicketTypesNotes: UseCase<Unit, List<TicketTypeNote>> by instance(tag = "loadTicketTypesNotes")
    private val loadTicketValidities: UseCase<Unit, List<Validity>> by instance(tag = "loadTicketValidities")
    private val createTicketPdf: UseCase<String, File> by instance(tag = "createTicketPdf")
    private val generateReport: UseCase<GenerateReport.Params, Map<String, File>> by instance(tag = "generateReport")
    private val sendReport: UseCase<Report, Unit> by instance(tag = "sendReport")
    private val saveFile: UseCase<Bitmap, File> by instance(tag = "saveFile")
    private val deleteFile: UseCase<Uri, Unit> by instance(tag = "deleteFile")
    private val convertPdfToImages: UseCase<Uri, List<File>> by instance(tag = "convertPdfToImages")
    private val checkUnvalidatedEcoTickets: UseCase<Unit, Unit> by instance(tag = "checkUnvalidatedEcoTickets")

    /**
     * Written only by loadTicketDetail and read-only outside, so it reflects the most recent
     * successful detail load rather than the most recent request.
     */
    var currentTicket: Ticket? = null
        private set

    var externalUri: Uri? = null

    // region Tickets

    fun loadTickets(shouldRefresh: Boolean, userId: String, onResult: (Response<List<Ticket>>) -> Unit = TicketsViewModelLoadTicketsClosure4) =
        loadTickets.execute(LoadTickets.Params(userId, shouldRefresh), onResult)

    /**
     * Note the argument order: the method takes shouldRefresh before userId, but Params is built
     * with userId first.
     */
    fun loadUnverifiedEcoTickets(shouldRefresh: Boolean, userId: String, onResult: (Response<List<Ticket>>) -> Unit = TicketsViewModelLoadUnverifiedEcoTicketsClosure4) =
        loadUnverifiedEcoTickets.execute(LoadUnverifiedEcoTickets.Params(userId, shouldRefresh), onResult)

    fun loadTicketDetail(ticketId: String, onResult: (Response<Ticket>) -> Unit = TicketsViewModelLoadTicketDetailClosure4) =
        loadTicketDetail.execute(ticketId) {
            // A failed or non-success response leaves the previously cached ticket in place;
            // caching happens before onResult so the callback can already read the new
            // currentTicket.
            if (it is Response.Success) currentTicket = it.data
            onResult(it)
        }

    fun createTicket(ticket: Ticket, onResult: (Response<Ticket>) -> Unit = TicketsViewModelCreateTicketClosure4) =
        createTicket.execute(ticket, onResult)

    /**
     * Has no default callback, so every caller must handle the save result; the user is bundled
     * with the ticket into SaveTicket.Params.
     */
    fun saveTicket(user: User, ticket: Ticket, onResult: (Response<Ticket>) -> Unit) =
        saveTicket.execute(SaveTicket.Params(user, ticket), onResult)

    fun deleteTicket(ticketId: String, onResult: (Response<Unit>) -> Unit = TicketsViewModelDeleteTicketClosure4) =
        deleteTicket.execute(ticketId, onResult)

    fun deleteTicketFromLocal(ticketId: String, onResult: (Response<Unit>) -> Unit = TicketsViewModelDeleteTicketFromLocalClosure4) =
        deleteTicketFromLocal.execute(ticketId, onResult)

    /**
     * Uses the single-argument execute, so the Response comes back as the return value instead of
     * through a callback.
     */
    fun loadTicketMaximumPrice(): Response<Double> = loadTicketMaximumPrice.execute(Unit)

    /**
     * Criteria are passed as-is as a string-to-string map; the meaning of keys is left to the
     * filter use case.
     */
    fun filterItemsBy(criteria: Map<String, String>): Response<List<Ticket>> = filterItemsBy.execute(criteria)

    fun loadTicketSectors(onResult: (Response<List<Sector>>) -> Unit = TicketsViewModelLoadTicketSectorsClosure4) =
        loadTicketSectors.execute(Unit, onResult)

    fun loadTicketTypes(onResult: (Response<List<TicketType>>) -> Unit = TicketsViewModelLoadTicketTypesClosure4) =
        loadTicketTypes.execute(Unit, onResult)

    fun loadTicketTypesNotes(onResult: (Response<List<TicketTypeNote>>) -> Unit = TicketsViewModelLoadTicketTypesNotesClosure4) =
        loadTicketTypesNotes.execute(Unit, onResult)

    fun loadTicketValidities(onResult: (Response<List<Validity>>) -> Unit = TicketsViewModelLoadTicketValiditiesClosure4) =
        loadTicketValidities.execute(Unit, onResult)

    fun createPdf(ticketId: String, onResult: (Response<File>) -> Unit = TicketsViewModelCreatePdfClosure) =
        createTicketPdf.execute(ticketId, onResult)

    /**
     * The result maps string keys to generated files; like saveTicket and convertPdfToImages, the
     * caller must supply the callback.
     */
    fun generateReport(tickets: List<Ticket>, criteria: Map<String, String>, onResult: (Response<Map<String, File>>) -> Unit) =
        generateReport.execute(GenerateReport.Params(tickets, criteria), onResult)

    fun sendReport(report: Report, onResult: (Response<Unit>) -> Unit = TicketsViewModelSendReportClosure4) =
        sendReport.execute(report, onResult)

    /**
     * Returns the Response synchronously, so the caller gets the saved File, or a non-success
     * response, directly from this call.
     */
    fun saveFile(bitmap: Bitmap): Response<File> = saveFile.execute(bitmap)

    fun deleteFile(uri: Uri): Response<Unit> = deleteFile.execute(uri)

    fun convertPdfToImages(uri: Uri, onResult: (Response<List<File>>) -> Unit) =
        convertPdfToImages.execute(uri, onResult)

    /**
     * Each call creates a new LiveData and starts a new collection, so callers should observe the
     * returned instance rather than calling this repeatedly.
     */
    fun checkUnverifiedEcoTickets(): LiveData<Response<Unit>> {
        val unverifiedEcoTickets = MutableLiveData<Response<Unit>>()
        // The collection is tied to viewModelScope and is cancelled when the ViewModel is cleared,
        // even if the flow has not completed.
        viewModelScope.launch {
            // The LiveData is passed into the collector, which receives each value the flow emits.
            checkUnvalidatedEcoTickets
                .flow(Unit)
                .collect(TicketsViewModelCheckUnverifiedEcoTicketsClosure1x1(unverifiedEcoTickets))
        }
        // Returned immediately, before the launched coroutine has necessarily emitted anything, so
        // observers may see no value at first.
        return unverifiedEcoTickets
    }

    // endregion

}
