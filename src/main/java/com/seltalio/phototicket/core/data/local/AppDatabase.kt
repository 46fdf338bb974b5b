/*
 * Declares the Room database, with the country table and the ticket-related tables, and exposes
 * one DAO accessor for each data area. Callers get an instance from getDatabase, which builds it
 * on the application context under a fixed file name. Destructive fallback is enabled and no
 * migrations are added, so any schema version change drops and recreates the tables and loses
 * stored rows.
 */
package com.seltalio.phototicket.core.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.seltalio.phototicket.authentication.data.local.CountryDao
import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.tickets.data.local.SectorDao
import com.seltalio.phototicket.tickets.data.local.TicketDao
import com.seltalio.phototicket.tickets.data.local.TicketNotificationDao
import com.seltalio.phototicket.tickets.data.local.TicketTypesDao
import com.seltalio.phototicket.tickets.data.local.TicketTypesNotesDao
import com.seltalio.phototicket.tickets.data.local.TicketValiditiesDao
import com.seltalio.phototicket.tickets.domain.model.Sector
import com.seltalio.phototicket.tickets.domain.model.TicketImage
import com.seltalio.phototicket.tickets.domain.model.TicketNotification
import com.seltalio.phototicket.tickets.domain.model.TicketType
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote
import com.seltalio.phototicket.tickets.domain.model.Validity
import com.seltalio.phototicket.tickets.domain.model.Ticket

/**
 * Raising this version after an entity change triggers the destructive fallback in getDatabase, so
 * local rows are wiped rather than migrated.
 */
@Database(
    entities = [
        //AUTHS
        Country::class,
        //TICKETS
        Sector::class, TicketImage::class, TicketTypeNote::class, TicketType::class,
        Validity::class, TicketNotification::class, Ticket::class
    ], version = 32
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun countryDao(): CountryDao

    abstract fun sectorDao(): SectorDao
    abstract fun typesDao(): TicketTypesDao
    abstract fun typesNotesDao(): TicketTypesNotesDao
    abstract fun validitiesDao(): TicketValiditiesDao
    abstract fun notificationsDao(): TicketNotificationDao
    abstract fun ticketDao(): TicketDao


    companion object {
        /**
         * Each call builds a separate instance over the same file, and applicationContext keeps
         * the database from holding on to an Activity.
         */
        fun getDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java, "ecoticket.db"
            ).fallbackToDestructiveMigration().build()
        }
    }
}
