/*
 * Room DAO for the sector table that reads every row or deletes them all, on top of BaseDao's
 * operations.
 */
package com.seltalio.phototicket.tickets.data.local

import androidx.room.Dao
import androidx.room.Query
import com.seltalio.phototicket.core.data.local.BaseDao
import com.seltalio.phototicket.tickets.domain.model.Sector

@Dao
interface SectorDao: BaseDao<Sector> {

    @Query("SELECT * FROM sector")
    fun loadSectors(): List<Sector>

    @Query("DELETE FROM sector")
    fun deleteAll()
}
