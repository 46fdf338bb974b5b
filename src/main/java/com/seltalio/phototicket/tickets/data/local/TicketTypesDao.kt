/*
 * Room DAO for the ticket_type table that reads all rows at once or wipes the table, on top of
 * BaseDao.
 */
package com.seltalio.phototicket.tickets.data.local

import androidx.room.Dao
import androidx.room.Query
import com.seltalio.phototicket.core.data.local.BaseDao
import com.seltalio.phototicket.tickets.domain.model.TicketType

@Dao
interface TicketTypesDao: BaseDao<TicketType> {

    @Query("SELECT * FROM ticket_type")
    fun loadTicketTypes(): List<TicketType>

    @Query("DELETE FROM ticket_type")
    fun deleteAll()
}
