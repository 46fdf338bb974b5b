/*
 * Combines a local and a remote TicketsDataSource behind the same interface, so callers see one
 * source of tickets and their reference lists (sectors, types, type notes and validities). Reads
 * go to the local source, or to the remote one when a refresh is asked for. Each remote success is
 * written through the local source, and the caller receives that save's result. Deletes are first
 * only marked locally. Saves and updates go to the local store, and helper closures that are given
 * this repository hold on to the matching FromRemote or ToRemote method. syncTickets pushes every
 * unsynced local ticket to the remote and reports once all pushes have completed.
 */
package com.seltalio.phototicket.tickets.data.repository

import com.seltalio.phototicket.authentication.domain.model.User
import com.seltalio.phototicket.core.domain.model.Response
import com.seltalio.phototicket.tickets.data.datasources.TicketsDataSource
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements TicketsDataSource itself, so it can stand wherever a data source is expected; the two
 * constructor sources share that interface and differ only in which instance handles each call.
 */
class TicketsRepository(
    private val localTicketsDataSource: TicketsDataSource,
    private val remoteTicketsDataSource: TicketsDataSource
) : TicketsDataSource {

    override fun loadTickets(
        shouldRefresh: Boolean,
        userId: String,
        onResult: (Response<List<Ticket>>) -> Unit
    ) {
        // Example: shouldRefresh = true fetches the user's tickets from the remote and answers
        // with the locally saved copy, while false answers from the local store alone.
        when (shouldRefresh) {
            true -> loadTicketsFromRemote(userId, onResult)
            false -> loadTicketsFromLocal(userId, onResult)
        }
    }

    private fun loadTicketsFromLocal(userId: String, onResult: (Response<List<Ticket>>) -> Unit) {
        // The closure is given the caller's callback, this repository and the user id, so it has
        // what it needs to call loadTicketsFromRemote on this instance.
        localTicketsDataSource.loadTickets(
            userId = userId,
            onResult = TicketsRepositoryLoadTicketsFromLocalClosure(onResult, this, userId)
        )
    }

    /**
     * Internal rather than private, and given a default callback, so it can be invoked on this
     * instance without a caller-supplied result handler.
     */
    internal fun loadTicketsFromRemote(
        userId: String,
        onResult: (Response<List<Ticket>>) -> Unit = TicketsRepositoryLoadTicketsFromRemoteClosure
    ) {
        remoteTicketsDataSource.loadTickets(userId = userId) { response ->
            if (response is Response.Success) {
                // The caller receives the local save's result, not the remote list directly, so
                // what it sees matches what was stored. Responses that are neither Success nor
                // Error are not forwarded.
                localTicketsDataSource.saveTickets(response.data, onResult)
            } else if (response is Response.Error) {
                onResult(response)
            }
        }
    }

    override fun loadUnverifiedEcoTickets(
        shouldRefresh: Boolean,
        userId: String,
        onResult: (Response<List<Ticket>>) -> Unit
    ) {
        when (shouldRefresh) {
            // The lambda ignores the response it receives, so the local query for unverified eco
            // tickets runs after the remote fetch completes, whether or not that fetch succeeded.
            true -> loadTicketsFromRemote(userId) {
                localTicketsDataSource.loadUnverifiedEcoTickets(shouldRefresh, userId, onResult)
            }
            false -> localTicketsDataSource.loadUnverifiedEcoTickets(
                shouldRefresh,
                userId,
                onResult
            )
        }
    }

    override fun loadTicketDetail(ticketId: String, onResult: (Response<Ticket>) -> Unit) {
        localTicketsDataSource.loadTicketDetail(
            ticketId,
            TicketsRepositoryLoadTicketDetailClosure(onResult, this, ticketId)
        )
    }

    internal fun loadTicketDetailFromRemote(
        ticketId: String,
        onResult: (Response<Ticket>) -> Unit = TicketsRepositoryLoadTicketDetailFromRemoteClosure
    ) {
        remoteTicketsDataSource.loadTicketDetail(ticketId) { response ->
            if (response is Response.Success) {
                // Stores the remote version of the ticket and reports the result of that save.
                localTicketsDataSource.saveTicket(ticket = response.data, onResult = onResult)
            } else if (response is Response.Error) {
                onResult(response)
            }
        }
    }

    override fun deleteTicket(ticketId: String, onResult: (Response<Unit>) -> Unit) {
        // Deletion starts by only marking the ticket with SyncAction.DELETE locally; the closure
        // receives the ticket id along with this repository and the callback.
        localTicketsDataSource.updateTicketSyncAction(
            ticketId,
            SyncAction.DELETE,
            TicketsRepositoryDeleteTicketClosure(onResult, this, ticketId)
        )
    }

    internal fun deleteTicketFromRemote(
        ticketId: String,
        onResult: (Response<Unit>) -> Unit = TicketsRepositoryDeleteTicketFromRemoteClosure
    ) {
        remoteTicketsDataSource.deleteTicket(ticketId) { response ->
            if (response is Response.Success) {
                // The local entry is removed only after the remote confirms the delete, so a
                // failed remote call leaves the DELETE mark in place for a later syncTickets pass.
                localTicketsDataSource.deleteTicket(ticketId, onResult)
            } else if (response is Response.Error) {
                onResult(response)
            }
        }
    }

    override fun loadTicketSectors(onResult: (Response<List<Sector>>) -> Unit) {
        // Same pattern for sectors, types, type notes and validities: the closure receives the
        // callback and this repository, giving it access to the matching FromRemote method.
        localTicketsDataSource.loadTicketSectors(TicketsRepositoryLoadTicketSectorsClosure(onResult, this))
    }

    internal fun loadTicketSectorsFromRemote(
        onResult: (Response<List<Sector>>) -> Unit = TicketsRepositoryLoadTicketSectorsFromRemoteClosure
    ) {
        remoteTicketsDataSource.loadTicketSectors { response ->
            if (response is Response.Success) {
                localTicketsDataSource.saveTicketSectors(response.data, onResult)
            } else if (response is Response.Error) {
                onResult(response)
            }
        }
    }

    override fun loadTicketTypes(onResult: (Response<List<TicketType>>) -> Unit) {
        localTicketsDataSource.loadTicketTypes(TicketsRepositoryLoadTicketTypesClosure(onResult, this))
    }

    override fun loadTicketTypesNotes(onResult: (Response<List<TicketTypeNote>>) -> Unit) {
        localTicketsDataSource.loadTicketTypesNotes(TicketsRepositoryLoadTicketTypesNotesClosure(onResult, this))
    }

    internal fun loadTicketTypesNotesFromRemote(
        onResult: (Response<List<TicketTypeNote>>) -> Unit = TicketsRepositoryLoadTicketTypesNotesFromRemoteClosure
    ) {
        remoteTicketsDataSource.loadTicketTypesNotes { response ->
            if (response is Response.Success) {
                localTicketsDataSource.saveTicketTypesNotes(response.data, onResult)
            } else if (response is Response.Error) {
                onResult(response)
            }
        }
    }

    internal fun loadTicketTypesFromRemote(
        onResult: (Response<List<TicketType>>) -> Unit = TicketsRepositoryLoadTicketTypesFromRemoteClosure
    ) {
        remoteTicketsDataSource.loadTicketTypes { response ->
            if (response is Response.Success) {
                localTicketsDataSource.saveTicketTypes(response.data, onResult)
            } else if (response is Response.Error) {
                onResult(response)
            }
        }
    }

    override fun loadTicketValidities(onResult: (Response<List<Validity>>) -> Unit) {
        localTicketsDataSource.loadTicketValidities(TicketsRepositoryLoadTicketValiditiesClosure(onResult, this))
    }

    internal fun loadTicketValiditiesFromRemote(
        onResult: (Response<List<Validity>>) -> Unit = TicketsRepositoryLoadTicketValiditiesFromRemoteClosure
    ) {
        remoteTicketsDataSource.loadTicketValidities { response ->
            if (response is Response.Success) {
                localTicketsDataSource.saveTicketValidities(response.data, onResult)
            } else if (response is Response.Error) {
                onResult(response)
            }
        }
    }

    override fun saveTicket(user: User, ticket: Ticket, onResult: (Response<Ticket>) -> Unit) {
        localTicketsDataSource.saveTicket(user, ticket, TicketsRepositorySaveTicketClosure(onResult, this, user))
    }

    internal fun saveTicketToRemote(
        user: User,
        ticket: Ticket,
        onResult: (Response<Ticket>) -> Unit = TicketsRepositorySaveTicketToRemoteClosure
    ) {
        remoteTicketsDataSource.saveTicket(user, ticket) { response ->
            if (response is Response.Success) {
                // Saves the ticket the remote returned first, then removes the local entry under
                // the id the ticket had before upload; the result of that removal is not passed to
                // onResult.
                localTicketsDataSource.saveTicket(user, response.data, onResult)
                localTicketsDataSource.deleteTicket(ticket.id)
            } else if (response is Response.Error) {
                onResult(response)
            }
        }
    }

    override fun updateTicket(ticket: Ticket, onResult: (Response<Ticket>) -> Unit) {
        // Updates are written to the local store first through saveTicket; the closure is given
        // this repository, which holds updateTicketToRemote.
        localTicketsDataSource.saveTicket(
            ticket = ticket,
            onResult = TicketsRepositoryUpdateTicketClosure(onResult, this)
        )
    }

    internal fun updateTicketToRemote(
        ticket: Ticket,
        onResult: (Response<Ticket>) -> Unit = TicketsRepositoryUpdateTicketToRemoteClosure
    ) {
        remoteTicketsDataSource.updateTicket(ticket) { response ->
            if(response is Response.Success) {
                localTicketsDataSource.saveTicket(ticket = response.data, onResult = onResult)
            } else if (response is Response.Error) {
                onResult(response)
            }
        }
    }

    override fun syncTickets(user: User, onResult: (Response<Unit>) -> Unit) {
        // loadUnsyncedTickets returns its result directly instead of through a callback, so the
        // list is complete before any remote call starts.
        val localResponse = localTicketsDataSource.loadUnsyncedTickets()
        if (localResponse is Response.Error) {
            // The error is rebuilt as a new Response.Error carrying the same error so it matches
            // the Response<Unit> callback type.
            onResult(Response.Error(localResponse.error))
        } else if (localResponse is Response.Success) {
            syncTicketsWithRemote(user, localResponse.data, onResult)
        }
    }

    private fun syncTicketsWithRemote(
        user: User,
        tickets: List<Ticket>,
        onResult: (Response<Unit>) -> Unit
    ) {
        // Counts finished remote calls; success is reported once all tickets are done
        val tries = AtomicInteger(0)
        // Each remote call's completion counts toward the total whatever its result, since these
        // lambdas ignore the response they receive. Example: with three tickets the completions
        // produce counts 1, 2 and 3, and only the third reaches checkIfSynchronizationFinished
        // with tries equal to size. incrementAndGet gives each completion its own count even if
        // callbacks arrive on different threads.
        tickets.forEach { ticket ->
            when (ticket.syncAction) {
                SyncAction.CREATE -> saveTicketToRemote(user, ticket) {
                    checkIfSynchronizationFinished(tickets.size, tries.incrementAndGet(), onResult)
                }
                SyncAction.UPDATE -> updateTicketToRemote(ticket) {
                    checkIfSynchronizationFinished(tickets.size, tries.incrementAndGet(), onResult)
                }
                SyncAction.DELETE -> deleteTicketFromRemote(ticket.id) {
                    checkIfSynchronizationFinished(tickets.size, tries.incrementAndGet(), onResult)
                }
                else -> {
                }
            }
        }
    }

    private fun checkIfSynchronizationFinished(
        size: Int,
        tries: Int,
        onResult: (Response<Unit>) -> Unit
    ) {
        // Since every completion gets a distinct, increasing count, only one of them can equal
        // size, so success is sent at most once per sync.
        if (size == tries) {
            onResult(Response.Success(Unit))
        }
    }
}
