/*
 * Room implementation of TicketNotificationDao over the ticket_notification table, which pairs an
 * id with a date string. Saves insert or replace, deletes match on id, and each write commits in
 * its own transaction. Besides loading all rows, it answers two questions keyed by id: whether the
 * id is stored, and which date it holds.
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

import com.seltalio.phototicket.tickets.domain.model.TicketNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TicketNotificationDao_Impl implements TicketNotificationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TicketNotification> __insertionAdapterOfTicketNotification;

  private final EntityDeletionOrUpdateAdapter<TicketNotification> __deletionAdapterOfTicketNotification;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TicketNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketNotification = new EntityInsertionAdapter<TicketNotification>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that conflicts on a unique key instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `ticket_notification` (`id`,`date`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketNotification value) {
        // id and date go to positions 1 and 2, following the column order above; nulls bind SQL
        // NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
      }
    };
    this.__deletionAdapterOfTicketNotification = new EntityDeletionOrUpdateAdapter<TicketNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ticket_notification` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketNotification value) {
        // Deletion compares the id alone; the date of the passed object plays no part.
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
        final String _query = "DELETE FROM ticket_notification";
        return _query;
      }
    };
  }

  @Override
  public long saveItem(final TicketNotification item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives SQLite's row id for the written row, not the string id. The
      // transaction commits only if this line returns.
      final long _result = __insertionAdapterOfTicketNotification.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> saveItems(final List<? extends TicketNotification> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All notifications are written in one transaction; if any insert throws, none are kept.
      final List<Long> _result = __insertionAdapterOfTicketNotification.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteItem(final TicketNotification item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count comes from handle and is 0 when the id is absent or null.
      _total +=__deletionAdapterOfTicketNotification.handle(item);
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
      // Released after the transaction ends, even on failure, so the shared statement is not left
      // acquired.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TicketNotification> loadTicketNotifications() {
    final String _sql = "SELECT * FROM ticket_notification";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    try {
      return loadItems(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public boolean isTicketAlreadyNotified(final String id) {
    // EXISTS always yields one row holding 0 or 1, so the answer is read from column 0. For
    // example, a stored id "A" gives 1 and so true.
    final String _sql = "SELECT EXISTS(SELECT id FROM ticket_notification WHERE id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which id = ? never matches, so the method returns false.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the acquired query are freed in finally, whatever the outcome.
      _statement.release();
    }
  }

  @Override
  public String loadTicketNotification(final String ticketId) {
    final String _sql = "SELECT date FROM ticket_notification WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ticketId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ticketId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // The first matching row's date is returned. No match, a NULL date, or a null ticketId
      // (which matches nothing) all give null.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TicketNotification> loadItems(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sized from the row count up front; an empty result becomes an empty list, and the cursor
      // is closed either way.
      final List<TicketNotification> _result = new ArrayList<TicketNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Empty because id and date are plain strings, which need no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private TicketNotification __entityCursorConverter(final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    // Columns are looked up by name; one absent from the query gives -1 and a null field, so
    // SELECT id FROM ticket_notification yields null dates.
    final String _tmpId = _cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId);
    final String _tmpDate = _cursorIndexOfDate == -1 || cursor.isNull(_cursorIndexOfDate) ? null : cursor.getString(_cursorIndexOfDate);
    return new TicketNotification(_tmpId,_tmpDate);
  }
}
