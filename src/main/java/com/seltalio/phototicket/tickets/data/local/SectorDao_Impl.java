/*
 * Room implementation of SectorDao over the sector table. The constructor builds three reusable
 * pieces against one database: an insert-or-replace adapter, a delete-by-id adapter and a shared
 * delete-all statement. Every write runs in its own transaction and is committed only if the
 * statement returns normally. Every read ends in loadItems, which maps rows to Sector by column
 * name.
 */
package com.seltalio.phototicket.tickets.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltalio.phototicket.tickets.domain.model.Sector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SectorDao_Impl implements SectorDao {
  /**
   * Each write method, and loadItems for every read, asserts that it is not running inside a
   * suspending transaction on this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Sector> __insertionAdapterOfSector;

  private final EntityDeletionOrUpdateAdapter<Sector> __deletionAdapterOfSector;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SectorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSector = new EntityInsertionAdapter<Sector>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique or primary key is replaced rather than
        // causing an error, so saving an existing Sector again overwrites it.
        return "INSERT OR REPLACE INTO `sector` (`id`,`sector`,`tag`,`order`,`icon`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sector value) {
        // Values are bound by 1-based position matching the column list: id, sector, tag, order,
        // icon. A null property becomes SQL NULL, and order is bound as a long.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getSector() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSector());
        }
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getOrder());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
      }
    };
    this.__deletionAdapterOfSector = new EntityDeletionOrUpdateAdapter<Sector>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sector` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sector value) {
        // Only the id is bound. A null id binds NULL, and id = NULL is never true in SQL, so that
        // delete matches no row and returns 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sector";
        return _query;
      }
    };
  }

  @Override
  public long saveItem(final Sector item) {
    // setTransactionSuccessful runs only after the insert returns, so if the insert throws,
    // endTransaction in finally rolls back and the exception reaches the caller.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSector.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> saveItems(final List<? extends Sector> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure on any item rolls back all of them.
      // The ids return in input order, and an empty list writes nothing.
      final List<Long> _result = __insertionAdapterOfSector.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteItem(final Sector item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle yields the number of deleted rows, 0 when no row has this id.
      _total +=__deletionAdapterOfSector.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after endTransaction, so the shared statement is free for the next
      // call even if the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Sector> loadSectors() {
    // Without ORDER BY, the row order is whatever SQLite returns, not sorted by the order column.
    final String _sql = "SELECT * FROM sector";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    try {
      return loadItems(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<Sector> loadItems(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Sector> _result = new ArrayList<Sector>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private Sector __entityCursorConverter(final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfSector = cursor.getColumnIndex("sector");
    final int _cursorIndexOfTag = cursor.getColumnIndex("tag");
    final int _cursorIndexOfOrder = cursor.getColumnIndex("order");
    final int _cursorIndexOfIcon = cursor.getColumnIndex("icon");
    // A column missing from the result gives index -1 and a null field, so loadItems also works
    // for narrower queries: SELECT id, sector FROM sector gives Sectors with tag, order and icon
    // null.
    final String _tmpId = _cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId);
    final String _tmpSector = _cursorIndexOfSector == -1 || cursor.isNull(_cursorIndexOfSector) ? null : cursor.getString(_cursorIndexOfSector);
    final String _tmpTag = _cursorIndexOfTag == -1 || cursor.isNull(_cursorIndexOfTag) ? null : cursor.getString(_cursorIndexOfTag);
    final Integer _tmpOrder = _cursorIndexOfOrder == -1 || cursor.isNull(_cursorIndexOfOrder) ? null : cursor.getInt(_cursorIndexOfOrder);
    final String _tmpIcon = _cursorIndexOfIcon == -1 || cursor.isNull(_cursorIndexOfIcon) ? null : cursor.getString(_cursorIndexOfIcon);
    return new Sector(_tmpId,_tmpSector,_tmpTag,_tmpOrder,_tmpIcon);
  }
}
