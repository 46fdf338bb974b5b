package com.seltalio.phototicket.core.data.local

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Generic interface to share common Queries for every Entity
 */
interface BaseDao<Item> {
    /**
     * Run a raw query against the database.
     *
     * @param query the query to be run.
     * @return The matching objects.
     */
    @RawQuery
    fun loadItems(query: SupportSQLiteQuery): List<Item>

    /**
     * Insert an object in the database.
     *
     * @param item the object to be inserted.
     * @return The SQLite row id
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveItem(item: Item): Long

    @Delete
    fun deleteItem(item: Item): Int

    /**
     * Insert an array of objects in the database.
     *
     * @param items the objects to be inserted.
     * @return The SQLite row ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveItems(items: List<Item>): List<Long>

}
