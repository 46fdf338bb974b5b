/*
 * Sets out a ticket data-source contract in which every method has a default body, so an
 * implementation overrides only the operations it supports. A call that is not overridden reports
 * failure in one of three ways. Callback methods pass a Response.Error to onResult, and
 * synchronous methods return one. Two methods do nothing, and the flow method emits nothing. Each
 * error wraps an Exception whose message is one of the companion constants, so callers can compare
 * the message against them to tell which operation failed.
 */
package com.seltalio.phototicket.tickets.data.datasources

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.domain.model.Report
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

interface TicketsDataSource {
    /**
     * Every parameter has a default, so loadTickets() with no arguments compiles. The default
     * onResult discards the response, so a caller that needs the outcome must pass its own
     * callback.
     */
    fun loadTickets(shouldRefresh: Boolean = false, userId: String = "", onResult: (Response<List<Ticket>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_LOADING_TICKETS)))
    }
    fun loadTicketDetail(ticketId: String, onResult: (Response<Ticket>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_LOADING_TICKETS)))
    }
    /**
     * This and loadTicketTypesNotes both fail with ERROR_LOADING_TYPES, so the message alone does
     * not show which of the two failed.
     */
    fun loadTicketTypes(onResult: (Response<List<TicketType>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_LOADING_TYPES)))
    }
    fun loadTicketTypesNotes(onResult: (Response<List<TicketTypeNote>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_LOADING_TYPES)))
    }
    /**
     * Returns the error directly instead of through a callback, so the caller gets the result on
     * the calling thread with no continuation.
     */
    fun loadTicketMaximumPrice(): Response<Double> = Response.Error(Exception(ERROR_LOADING_TICKETS))
    fun loadTicketValidities(onResult: (Response<List<Validity>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_LOADING_VALIDITIES)))
    }
    fun loadTicketSectors(onResult: (Response<List<Sector>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_LOADING_SECTORS)))
    }
    /**
     * Fails with the same message as loadTickets, so the two cannot be told apart by message.
     */
    fun loadUnverifiedEcoTickets(shouldRefresh: Boolean = false, userId: String = "", onResult: (Response<List<Ticket>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_LOADING_TICKETS)))
    }

    /**
     * Unlike most methods here, onResult has no default, so every caller must supply one.
     */
    fun generateReportFiles(
        tickets: List<Ticket>,
        criteria: Map<String, String>,
        onResult: (Response<Map<String, File>>) -> Unit
    ) {
        onResult(Response.Error(Exception(ERROR_GENERATING_REPORT)))
    }
    fun sendReport(report: Report, onResult: (Response<Unit>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SENDING_REPORT)))
    }

    /**
     * Because user comes first and has a default, skipping it needs a named argument, as in
     * saveTicket(ticket = t). A positional ticket would not compile against the User parameter.
     */
    fun saveTicket(user: User = User.EMPTY, ticket: Ticket, onResult: (Response<Ticket>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SAVING_TICKETS)))
    }
    fun updateTicket(ticket: Ticket, onResult: (Response<Ticket>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SAVING_TICKETS)))
    }
    /**
     * onResult has no default here either, so batch saves always need an explicit callback.
     */
    fun saveTickets(tickets: List<Ticket>, onResult: (Response<List<Ticket>>) -> Unit) {
        onResult(Response.Error(Exception(ERROR_SAVING_TICKETS)))
    }
    /**
     * Synchronous like loadTicketMaximumPrice: the error is the return value.
     */
    fun loadUnsyncedTickets(): Response<List<Ticket>> = Response.Error(Exception(ERROR_LOADING_TICKETS))
    fun updateTicketSyncAction(ticketId: String, syncAction: SyncAction, onResult: (Response<Unit>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SAVING_TICKETS)))
    }
    /**
     * This and updateAlarms take no callback and return nothing, so by default they do nothing and
     * a caller has no way to see that.
     */
    fun updateTicketNotificationStatus(ticketId: String) {}
    fun updateAlarms() {}
    fun syncTickets(user: User, onResult: (Response<Unit>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SYNCING_TICKETS)))
    }
    fun saveTicketValidities(validities: List<Validity>, onResult: (Response<List<Validity>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SAVING_VALIDITIES)))
    }
    fun saveTicketTypesNotes(types: List<TicketTypeNote>, onResult: (Response<List<TicketTypeNote>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SAVING_TYPES)))
    }
    fun saveTicketTypes(types: List<TicketType>, onResult: (Response<List<TicketType>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SAVING_TYPES)))
    }
    fun saveTicketSectors(sectors: List<Sector>, onResult: (Response<List<Sector>>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SAVING_SECTORS)))
    }
    fun filterTicketsBy(criteria: Map<String, String>): Response<List<Ticket>> =
        Response.Error(Exception(ERROR_LOADING_TICKETS))
    /**
     * Creation failures reuse ERROR_SAVING_TICKETS, while ERROR_CREATING_TICKETS is used only by
     * createPdf.
     */
    fun createTicket(ticket: Ticket, onResult: (Response<Ticket>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_SAVING_TICKETS)))
    }
    fun deleteTicket(ticketId: String, onResult: (Response<Unit>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_DELETING_TICKETS)))
    }
    fun createPdf(ticketId: String, onResult: (Response<File>) -> Unit = {}) {
        onResult(Response.Error(Exception(ERROR_CREATING_TICKETS)))
    }
    
    /**
     * The default emptyFlow completes at once without emitting, so a collector sees neither
     * success nor error.
     */
    suspend fun checkUnverifiedEcoTickets(): Flow<Response<Unit>> = emptyFlow()

    /**
     * Each constant's value equals its own name, so these messages act as identifiers to match on
     * rather than text to show users.
     */
    companion object {
        const val ERROR_LOADING_TICKETS = "ERROR_LOADING_TICKETS"
        const val ERROR_CREATING_TICKETS = "ERROR_CREATING_TICKETS"
        const val ERROR_SAVING_TICKETS = "ERROR_SAVING_TICKETS"
        const val ERROR_DELETING_TICKETS = "ERROR_DELETING_TICKETS"
        const val ERROR_SYNCING_TICKETS = "ERROR_SYNCING_TICKETS"
        const val ERROR_LOADING_TYPES = "ERROR_LOADING_TYPES"
        const val ERROR_SAVING_TYPES = "ERROR_SAVING_TYPES"
        const val ERROR_LOADING_SECTORS = "ERROR_LOADING_SECTORS"
        const val ERROR_SAVING_SECTORS = "ERROR_SAVING_SECTORS"
        const val ERROR_LOADING_VALIDITIES = "ERROR_LOADING_VALIDITIES"
        const val ERROR_SAVING_VALIDITIES = "ERROR_SAVING_VALIDITIES"
        const val ERROR_GENERATING_REPORT = "ERROR_GENERATING_REPORT"
        const val ERROR_SENDING_REPORT = "ERROR_SENDING_REPORT"
    }
}
