/*
 * Room queries on the ticket table; rows whose sync_action is 'updated' are left out of the
 * unsynced load and are the ones deleteSyncedItems removes.
 */
package com.seltalio.phototicket.tickets.data.local

import androidx.room.Dao
import androidx.room.Query
import com.seltalio.phototicket.core.data.local.BaseDao
import com.seltalio.phototicket.tickets.domain.model.SyncAction
import com.seltalio.phototicket.tickets.domain.model.Ticket
import kotlinx.coroutines.flow.Flow
import org.threeten.bp.LocalDateTime

@Dao
interface TicketDao: BaseDao<Ticket> {

    /**
     * Rows with a NULL sync_action are also left out, because <> never matches NULL in SQL.
     */
    @Query("SELECT * FROM ticket WHERE sync_action <> 'updated'")
    fun loadUnsyncedTickets(): List<Ticket>?

    @Query("SELECT * FROM ticket")
    fun loadTickets(): List<Ticket>?

    @Query("SELECT * FROM ticket WHERE is_verified = 'NO' ORDER BY id")
    fun loadUnverifiedTickets(): List<Ticket>?

    @Query("SELECT MAX(price) FROM ticket")
    fun loadMaximumTicketPrice(): Double?

    @Query("SELECT COUNT(*) FROM ticket WHERE is_verified <> 'YES' ORDER BY id")
    fun hasUnverifiedTickets(): Flow<Int>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM ticket WHERE id = :ticketId")
    fun loadTicketDetail(ticketId: String): Ticket?

    @Query("DELETE FROM ticket WHERE id = :ticketId")
    fun deleteItemById(ticketId: String): Int

    @Query("DELETE FROM ticket WHERE sync_action = 'updated'")
    fun deleteSyncedItems()

    /**
     * Returns the number of rows changed, so 0 means no ticket has that id.
     */
    @Query("UPDATE ticket SET sync_action = :syncAction WHERE id = :ticketId")
    fun updateSyncAction(ticketId: String, syncAction: SyncAction): Int

    /**
     * The comparison is strict, so a ticket whose notification time equals the bound is not
     * returned.
     */
    @Query("SELECT * FROM ticket WHERE notification_datetime > :than")
    fun loadTicketsWhoseNotificationDateIsGreater(than: LocalDateTime): List<Ticket>
}
