/*
 * Room implementation of TicketTypesDao over the ticket_type table, whose rows carry an id, type,
 * tag and two integer columns, amountModifier and order. Writes are an insert-or-replace, a delete
 * by id and a full wipe, each in its own transaction. Reads load every row or any supplied query,
 * always through the same name-based row mapper.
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

import com.seltalio.phototicket.tickets.domain.model.TicketType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TicketTypesDao_Impl implements TicketTypesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TicketType> __insertionAdapterOfTicketType;

  private final EntityDeletionOrUpdateAdapter<TicketType> __deletionAdapterOfTicketType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TicketTypesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketType = new EntityInsertionAdapter<TicketType>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE swaps out any row that clashes on a unique key, so re-saving a type
        // overwrites its earlier values instead of failing.
        return "INSERT OR REPLACE INTO `ticket_type` (`id`,`type`,`tag`,`amountModifier`,`order`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketType value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        // amountModifier and order are nullable Integers: null binds SQL NULL, and otherwise the
        // value is widened to a long for bindLong.
        if (value.getAmountModifier() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getAmountModifier());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getOrder());
        }
      }
    };
    this.__deletionAdapterOfTicketType = new EntityDeletionOrUpdateAdapter<TicketType>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ticket_type` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketType value) {
        // Deletion keys on the id only; with a null id, the WHERE id = NULL test is never true, so
        // nothing is deleted.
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
        final String _query = "DELETE FROM ticket_type";
        return _query;
      }
    };
  }

  @Override
  public long saveItem(final TicketType item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The long returned is SQLite's row id, unrelated to the string id. An exception skips
      // setTransactionSuccessful, so endTransaction rolls back.
      final long _result = __insertionAdapterOfTicketType.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> saveItems(final List<? extends TicketType> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single transaction covers every item, so the list is stored entirely or not at all; the
      // ids follow input order.
      final List<Long> _result = __insertionAdapterOfTicketType.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteItem(final TicketType item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle reports how many rows the DELETE removed.
      _total +=__deletionAdapterOfTicketType.handle(item);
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
      // executeUpdateDelete removes every ticket_type row; its count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after the transaction ends, so a failed delete still frees the shared
      // statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TicketType> loadTicketTypes() {
    // Unordered select: rows come back in SQLite's order, not sorted by the order column.
    final String _sql = "SELECT * FROM ticket_type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    try {
      return loadItems(_statement);
    } finally {
      // Release hands the query object back to Room once loadItems has finished with it.
      _statement.release();
    }
  }

  @Override
  public List<TicketType> loadItems(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Pre-sized from the row count; each moveToNext step maps one row, and no rows give an empty
      // list.
      final List<TicketType> _result = new ArrayList<TicketType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Empty since every column is a String or Integer that SQLite stores directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private TicketType __entityCursorConverter(final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfTag = cursor.getColumnIndex("tag");
    final int _cursorIndexOfAmountModifier = cursor.getColumnIndex("amountModifier");
    final int _cursorIndexOfOrder = cursor.getColumnIndex("order");
    final String _tmpId = _cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId);
    final String _tmpType = _cursorIndexOfType == -1 || cursor.isNull(_cursorIndexOfType) ? null : cursor.getString(_cursorIndexOfType);
    final String _tmpTag = _cursorIndexOfTag == -1 || cursor.isNull(_cursorIndexOfTag) ? null : cursor.getString(_cursorIndexOfTag);
    // Integers are read with getInt and stay null when the column is NULL or missing from the
    // query, so a type saved without amountModifier reads back with a null one, not 0.
    final Integer _tmpAmountModifier = _cursorIndexOfAmountModifier == -1 || cursor.isNull(_cursorIndexOfAmountModifier) ? null : cursor.getInt(_cursorIndexOfAmountModifier);
    final Integer _tmpOrder = _cursorIndexOfOrder == -1 || cursor.isNull(_cursorIndexOfOrder) ? null : cursor.getInt(_cursorIndexOfOrder);
    return new TicketType(_tmpId,_tmpType,_tmpTag,_tmpAmountModifier,_tmpOrder);
  }
}
