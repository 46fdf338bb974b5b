/*
 * Room DAO for TicketTypeNote rows, stored in the ticket_notes table, with a full read and a full
 * delete added to BaseDao.
 */
package com.seltalio.phototicket.tickets.data.local

import androidx.room.Dao
import androidx.room.Query
import com.seltalio.phototicket.core.data.local.BaseDao
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote

@Dao
interface TicketTypesNotesDao: BaseDao<TicketTypeNote> {

    @Query("SELECT * FROM ticket_notes")
    fun loadTicketTypesNotes(): List<TicketTypeNote>

    @Query("DELETE FROM ticket_notes")
    fun deleteAll()
}
