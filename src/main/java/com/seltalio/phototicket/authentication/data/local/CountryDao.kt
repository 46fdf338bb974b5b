/*
 * Room data-access interface for Country rows: it adds one unfiltered query that returns every
 * stored country to BaseDao's members.
 */
package com.seltalio.phototicket.authentication.data.local

import androidx.room.Dao
import androidx.room.Query
import com.seltalio.phototicket.authentication.domain.model.Country
import com.seltalio.phototicket.core.data.local.BaseDao

@Dao
interface CountryDao : BaseDao<Country> {
    @Query("select * from Country")
    fun loadCountries(): List<Country>
}
