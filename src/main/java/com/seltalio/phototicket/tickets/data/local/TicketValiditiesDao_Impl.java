/*
 * Stores ticket validities as rows of the ticket_validities table in a Room database, one column
 * per Validity property: id, validity, tag, days and order. It follows the same pattern as
 * TicketTypesNotesDao_Impl. The constructor prepares an insert-or-replace, a delete by id and a
 * delete of the whole table. Each write runs in its own transaction that ends in a finally block
 * and commits only if the statement returned. Reading goes through loadItems, which turns each
 * cursor row into a Validity by column name.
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

import com.seltalio.phototicket.tickets.domain.model.Validity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TicketValiditiesDao_Impl implements TicketValiditiesDao {
  private final RoomDatabase __db;

  /**
   * Binds the five properties by position, matching the column list of the INSERT; null properties
   * bind SQL NULL.
   */
  private final EntityInsertionAdapter<Validity> __insertionAdapterOfValidity;

  private final EntityDeletionOrUpdateAdapter<Validity> __deletionAdapterOfValidity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TicketValiditiesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfValidity = new EntityInsertionAdapter<Validity>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on a unique key is replaced rather than rejected; `order` needs
        // back-quotes as an SQL keyword.
        return "INSERT OR REPLACE INTO `ticket_validities` (`id`,`validity`,`tag`,`days`,`order`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Validity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getValidity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValidity());
        }
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        if (value.getDays() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDays());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getOrder());
        }
      }
    };
    // Only the id identifies the row to delete; validity, tag, days and order are not consulted.
    this.__deletionAdapterOfValidity = new EntityDeletionOrUpdateAdapter<Validity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ticket_validities` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Validity value) {
        // With a null id the WHERE clause compares against NULL, which matches no row, so
        // deleteItem gives 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Handed out by acquire and given back by release, so repeated deleteAll calls reuse one
    // compiled statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ticket_validities";
        return _query;
      }
    };
  }

  @Override
  public long saveItem(final Validity item) {
    // Throws when a suspending transaction is running on this database, since this blocking call
    // cannot join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The SQLite row id of the new row; a replaced row is deleted first, so this is the id of
      // the row now stored.
      final long _result = __insertionAdapterOfValidity.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> saveItems(final List<? extends Validity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the order of items; a failure on any item rolls back the whole list.
      final List<Long> _result = __insertionAdapterOfValidity.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteItem(final Validity item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Number of rows removed: 0 when no stored row has this id.
      _total +=__deletionAdapterOfValidity.handle(item);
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
      // Released after endTransaction inside the finally, so the statement goes back even when the
      // delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Validity> loadTicketValidities() {
    final String _sql = "SELECT * FROM ticket_validities";
    // A pooled query with zero arguments, returned to the pool after the rows are mapped.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    try {
      return loadItems(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<Validity> loadItems(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The cursor is read in place without a prior copy, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Presized from the row count; no rows gives an empty list.
      final List<Validity> _result = new ArrayList<Validity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * No type converters: every column is read as a String or an Integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Finds each column by name on every row; a missing column gives index -1 and a null property,
   * and so does a NULL value. For example, a query selecting id and days yields validities whose
   * validity, tag and order are null.
   */
  private Validity __entityCursorConverter(final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfValidity = cursor.getColumnIndex("validity");
    final int _cursorIndexOfTag = cursor.getColumnIndex("tag");
    final int _cursorIndexOfDays = cursor.getColumnIndex("days");
    final int _cursorIndexOfOrder = cursor.getColumnIndex("order");
    final String _tmpId = _cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId);
    final String _tmpValidity = _cursorIndexOfValidity == -1 || cursor.isNull(_cursorIndexOfValidity) ? null : cursor.getString(_cursorIndexOfValidity);
    final String _tmpTag = _cursorIndexOfTag == -1 || cursor.isNull(_cursorIndexOfTag) ? null : cursor.getString(_cursorIndexOfTag);
    final Integer _tmpDays = _cursorIndexOfDays == -1 || cursor.isNull(_cursorIndexOfDays) ? null : cursor.getInt(_cursorIndexOfDays);
    final Integer _tmpOrder = _cursorIndexOfOrder == -1 || cursor.isNull(_cursorIndexOfOrder) ? null : cursor.getInt(_cursorIndexOfOrder);
    return new Validity(_tmpId,_tmpValidity,_tmpTag,_tmpDays,_tmpOrder);
  }
}
