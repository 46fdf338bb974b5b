/*
 * Stores and reads Country rows through a RoomDatabase. Saves go through an adapter that binds all
 * six columns, deletes go through one that binds only the id, and reads map each cursor row back
 * through __entityCursorConverter. Each write runs in its own transaction, and loadCountries reads
 * its rows through loadItems. One Converters instance turns createdAt and updatedAt between
 * LocalDateTime and the Long kept in their INTEGER columns.
 */
package com.seltalio.phototicket.authentication.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltalio.phototicket.core.data.local.Converters;
import com.seltalio.phototicket.authentication.domain.model.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

public final class CountryDao_Impl implements CountryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Country> __insertionAdapterOfCountry;

  private final EntityDeletionOrUpdateAdapter<Country> __deletionAdapterOfCountry;

  private final Converters __converters = new Converters();

  public CountryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a save with an existing id overwrite that row instead of failing. A
    // null id binds NULL, and because id is the table's only INTEGER primary key, SQLite then
    // assigns a new rowid, which saveItem returns.
    this.__insertionAdapterOfCountry = new EntityInsertionAdapter<Country>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Country` (`id`,`country`,`tag`,`createdAt`,`updatedAt`,`alias`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Country value) {
        // Bind positions 1 to 6 follow the column order in createQuery, and a null property or
        // null converted timestamp binds SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountry());
        }
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        final Long _tmp_4 = __converters.fromLocalDateTimeToLong(value.getCreatedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_4);
        }
        final Long _tmp_5 = __converters.fromLocalDateTimeToLong(value.getUpdatedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_5);
        }
        if (value.getAlias() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAlias());
        }
      }
    };
    this.__deletionAdapterOfCountry = new EntityDeletionOrUpdateAdapter<Country>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Country` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Country value) {
        // Only the id is matched, so the item's other fields play no part. A null id binds NULL,
        // and `id = NULL` is never true in SQL, so no row is deleted and handle returns 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  @Override
  public long saveItem(final Country item) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns, so a throw makes
    // endTransaction in finally roll the write back.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCountry.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> saveItems(final List<? extends Country> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items share one transaction, so one failing insert rolls back the whole list.
      final List<Long> _result = __insertionAdapterOfCountry.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteItem(final Country item) {
    __db.assertNotSuspendingTransaction();
    // Because id is the primary key, _total ends as 1 when a row had the item's id and 0
    // otherwise.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfCountry.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Country> loadCountries() {
    final String _sql = "select * from Country";
    // The statement is taken from Room's pool with no bind arguments, and finally returns it to
    // the pool even when mapping throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    try {
      return loadItems(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<Country> loadItems(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Passing false means the cursor is not copied into memory first, and null means no
    // cancellation signal. The cursor is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Country> _result = new ArrayList<Country>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * No converter classes are reported, so AppDatabase_Impl maps CountryDao to an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Columns are found by name, so loadItems accepts any query over Country. A column the query
   * leaves out gives index -1, and its field becomes null; for example, select id, tag from
   * Country yields objects with only id and tag set.
   */
  private Country __entityCursorConverter(final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfCountry = cursor.getColumnIndex("country");
    final int _cursorIndexOfTag = cursor.getColumnIndex("tag");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfAlias = cursor.getColumnIndex("alias");
    final Integer _tmpId = _cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId) ? null : cursor.getInt(_cursorIndexOfId);
    final String _tmpCountry = _cursorIndexOfCountry == -1 || cursor.isNull(_cursorIndexOfCountry) ? null : cursor.getString(_cursorIndexOfCountry);
    final String _tmpTag = _cursorIndexOfTag == -1 || cursor.isNull(_cursorIndexOfTag) ? null : cursor.getString(_cursorIndexOfTag);
    // A stored Long goes to Converters to rebuild the LocalDateTime, while a missing or NULL
    // column passes null instead.
    final LocalDateTime _tmpCreatedAt = __converters.fromLongToLocalDateTime(_cursorIndexOfCreatedAt == -1 || cursor.isNull(_cursorIndexOfCreatedAt) ? null : cursor.getLong(_cursorIndexOfCreatedAt));
    final LocalDateTime _tmpUpdatedAt = __converters.fromLongToLocalDateTime(_cursorIndexOfUpdatedAt == -1 || cursor.isNull(_cursorIndexOfUpdatedAt) ? null : cursor.getLong(_cursorIndexOfUpdatedAt));
    final String _tmpAlias = _cursorIndexOfAlias == -1 || cursor.isNull(_cursorIndexOfAlias) ? null : cursor.getString(_cursorIndexOfAlias);
    return new Country(_tmpId,_tmpCountry,_tmpTag,_tmpCreatedAt,_tmpUpdatedAt,_tmpAlias);
  }
}
