/*
 * Room DAO for Validity rows in the ticket_validities table, offering a full load and a delete of
 * every row beside BaseDao's methods.
 */
package com.seltalio.phototicket.tickets.data.local

import androidx.room.Dao
import androidx.room.Query
import com.seltalio.phototicket.core.data.local.BaseDao
import com.seltalio.phototicket.tickets.domain.model.Validity

@Dao
interface TicketValiditiesDao: BaseDao<Validity> {

    @Query("SELECT * FROM ticket_validities")
    fun loadTicketValidities(): List<Validity>

    @Query("DELETE FROM ticket_validities")
    fun deleteAll()
}
