/*
 * Room data-access interface for the ticket_notification table, adding reads, an id existence
 * check and a clear-all to the writes inherited from BaseDao.
 */
package com.seltalio.phototicket.tickets.data.local

import androidx.room.Dao
import androidx.room.Query
import com.seltalio.phototicket.core.data.local.BaseDao
import com.seltalio.phototicket.tickets.domain.model.TicketNotification

@Dao
interface TicketNotificationDao: BaseDao<TicketNotification> {

    @Query("SELECT * FROM ticket_notification")
    fun loadTicketNotifications(): List<TicketNotification>?

    @Query("SELECT EXISTS(SELECT id FROM ticket_notification WHERE id = :id)")
    fun isTicketAlreadyNotified(id: String): Boolean

    /**
     * Matches on the same id column as the existence check and returns only the date column.
     */
    @Query("SELECT date FROM ticket_notification WHERE id = :ticketId")
    fun loadTicketNotification(ticketId: String): String

    /**
     * Has no WHERE clause, so every row is removed.
     */
    @Query("DELETE FROM ticket_notification")
    fun deleteAll()
}
