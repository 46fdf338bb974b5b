/*
 * Maps Ticket objects to and from rows of the SQLite `tickets` table through Room, implementing
 * TicketDao. Writes go through an insertion adapter, a delete-by-entity adapter and three reusable
 * shared statements, each run in its own transaction on the RoomDatabase held in `__db`. Reads
 * acquire a RoomSQLiteQuery, walk a Cursor, rebuild each Ticket field by field, and close the
 * cursor and release the query in a finally block. One Converters instance turns dates, enum-like
 * values, coordinates and image lists into the long or text values stored in columns and back.
 * Every blocking method first asserts it is not inside a suspending transaction, while
 * hasUnverifiedTickets returns a Flow that Room re-queries when the table changes.
 */
package com.seltalio.phototicket.tickets.data.local;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.seltalio.phototicket.core.data.local.Converters;
import com.seltalio.phototicket.location.domain.model.Coordinates;
import com.seltalio.phototicket.tickets.domain.model.Commerce;
import com.seltalio.phototicket.tickets.domain.model.Locality;
import com.seltalio.phototicket.tickets.domain.model.Sector;
import com.seltalio.phototicket.tickets.domain.model.SyncAction;
import com.seltalio.phototicket.tickets.domain.model.Ticket;
import com.seltalio.phototicket.tickets.domain.model.TicketImage;
import com.seltalio.phototicket.tickets.domain.model.TicketType;
import com.seltalio.phototicket.tickets.domain.model.TicketTypeNote;
import com.seltalio.phototicket.tickets.domain.model.Validity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import org.threeten.bp.LocalDateTime;

/**
 * Across calls the class keeps only the adapters and prepared statements built in the constructor,
 * so one instance can serve many calls on the same database. Column names appear in three places:
 * the INSERT text, the getColumnIndexOrThrow lookups and the lenient converter at the end. They
 * must stay in step with the table. If a name changes in only one of them, the INSERT fails at
 * write time or getColumnIndexOrThrow throws at read time.
 */
public final class TicketDao_Impl implements TicketDao {
  /**
   * Database that every statement, transaction and query in this class runs against; the adapters
   * and shared statements below are all bound to this same instance in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Ticket rows; its SQL text and bind order are defined once in the constructor and
   * reused by both saveItem and saveItems.
   */
  private final EntityInsertionAdapter<Ticket> __insertionAdapterOfTicket;

  /**
   * Deletes by the `id` value alone; the other properties of the Ticket passed in play no part in
   * choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<Ticket> __deletionAdapterOfTicket;

  /**
   * Shared statements are handed out with acquire and returned with release; each method below
   * pairs the two, releasing in a finally block, so the same compiled statement can serve the next
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteItemById;

  /**
   * Backs deleteSyncedItems; its SQL has no placeholders, so nothing is bound before it runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncedItems;

  /**
   * Backs updateSyncAction, with the new sync value at placeholder 1 and the ticket id at
   * placeholder 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncAction;

  /**
   * Single converter object used by every bind and every read in this class. It is created by this
   * initializer rather than supplied from outside, and getRequiredConverters at the end of the
   * class reports an empty list.
   */
  private final Converters __converters = new Converters();

  /**
   * Builds the two entity adapters and three shared statements once, each tied to the given
   * database. Their createQuery methods supply the SQL text used when a statement is prepared, so
   * changing a query means editing only the string returned there.
   */
  public TicketDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that when the new row breaks a unique or primary key constraint,
    // SQLite deletes the conflicting row and inserts the new one. Saving a Ticket whose key
    // already exists therefore overwrites every column instead of failing.
    this.__insertionAdapterOfTicket = new EntityInsertionAdapter<Ticket>(__db) {
      @Override
      public String createQuery() {
        // There are 25 column names and 25 placeholders, and their order must match the bind
        // indexes 1 to 25 below. Adding a column means adding a name, a `?` and a bind call with
        // the next index. Otherwise values land in the wrong columns or the statement fails to
        // bind.
        return "INSERT OR REPLACE INTO `tickets` (`id`,`amount`,`name`,`otherLocality`,`otherCommerce`,`otherSector`,`otherTypeNote`,`otherType`,`observations`,`ocr`,`createdAt`,`updatedAt`,`type`,`typeNote`,`sector`,`commerce`,`validity`,`locality`,`coordinates`,`notificationDate`,`purchaseDate`,`images`,`isEcoticket`,`verified`,`syncAction`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds each Ticket property to its placeholder. A null property gets bindNull rather than a
      // sentinel, so a missing value is stored as SQL NULL and the load queries can test it with
      // IS NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, Ticket value) {
        // The id is bound as text; a null id is written as NULL, which no later `id = ?` lookup in
        // this class can match.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // amount is a nullable Double bound as a REAL, so 12.5 is stored as 12.5 and a missing
        // amount as NULL rather than 0.0; loadMaximumTicketPrice relies on MAX skipping those
        // NULLs.
        if (value.getAmount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getAmount());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getOtherLocality() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOtherLocality());
        }
        if (value.getOtherCommerce() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOtherCommerce());
        }
        if (value.getOtherSector() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOtherSector());
        }
        if (value.getOtherTypeNote() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOtherTypeNote());
        }
        if (value.getOtherType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOtherType());
        }
        if (value.getObservations() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getObservations());
        }
        if (value.getOcr() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOcr());
        }
        // Dates are stored as the long returned by Converters, and a null from the converter
        // leaves the column NULL. The load methods compare and sort on these longs. For example,
        // purchaseDate DESC in loadTickets puts NULL dates after every dated row, because SQLite
        // sorts NULL below all values.
        final Long _tmp = __converters.fromLocalDateTimeToLong(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        final Long _tmp_1 = __converters.fromLocalDateTimeToLong(value.getUpdatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        // Enum-like and structured values are stored as the text Converters produces. This covers
        // type, type note, sector, commerce, validity, locality and coordinates. Reads must call
        // the matching fromStringTo… converter for the same column, or the rebuilt Ticket gets
        // wrong or null values.
        final String _tmp_2 = __converters.fromTicketTypeToString(value.getType());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        final String _tmp_3 = __converters.fromTicketTypeNoteToString(value.getTypeNote());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        final String _tmp_4 = __converters.fromSectorTypeToString(value.getSector());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_4);
        }
        final String _tmp_5 = __converters.fromCommerceToString(value.getCommerce());
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_5);
        }
        final String _tmp_6 = __converters.fromValidityToString(value.getValidity());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        final String _tmp_7 = __converters.fromLocalityToString(value.getLocality());
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_7);
        }
        // Coordinates are kept as a single text value rather than separate latitude and longitude
        // columns, so SQL here cannot filter or sort on them.
        final String _tmp_8 = __converters.fromCoordinatesToString(value.getCoordinates());
        if (_tmp_8 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_8);
        }
        final Long _tmp_9 = __converters.fromLocalDateTimeToLong(value.getNotificationDate());
        if (_tmp_9 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_9);
        }
        final Long _tmp_10 = __converters.fromLocalDateTimeToLong(value.getPurchaseDate());
        if (_tmp_10 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_10);
        }
        // The ticket's whole image list goes into one text column, not separate rows. Changing one
        // image means saving the Ticket again with the full list, which INSERT OR REPLACE rewrites
        // as a whole.
        final String _tmp_11 = __converters.fromTicketImageListToString(value.getImages());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_11);
        }
        // Booleans become integers: true is 1, false is 0 and null stays NULL. The load filters
        // depend on exactly these values. For example, loadTickets matches `isEcoticket = 0` and
        // `verified = 1`.
        final Integer _tmp_12;
        if (value.isEcoticket() == null) {
          _tmp_12 = null;
        } else {
          _tmp_12 = value.isEcoticket() ? 1 : 0;
        }
        if (_tmp_12 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_12);
        }
        // Same three-way mapping for verified; a null here is stored as NULL, which
        // loadUnverifiedTickets matches through its `verified IS NULL` branch.
        final Integer _tmp_13;
        if (value.getVerified() == null) {
          _tmp_13 = null;
        } else {
          _tmp_13 = value.getVerified() ? 1 : 0;
        }
        if (_tmp_13 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_13);
        }
        // syncAction is the only column bound with no null check. Its integer, whatever Converters
        // returns for the ticket's SyncAction, decides which of the load and delete queries see
        // the row. Those queries filter on `!= 3`, `= 0` and `!= 0`.
        stmt.bindLong(25, __converters.fromSyncActionToInt(value.getSyncAction()));
      }
    };
    // Deletes by id only, so passing a Ticket removes whichever row currently holds that id, even
    // if its other fields differ from the stored row.
    this.__deletionAdapterOfTicket = new EntityDeletionOrUpdateAdapter<Ticket>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tickets` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ticket value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such a delete matches no
        // row and deleteItem reports 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Same effect as the delete adapter but keyed by a plain string, so a caller holding only the
    // id does not need to build a Ticket.
    this.__preparedStmtOfDeleteItemById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tickets WHERE id = ?";
        return _query;
      }
    };
    // Removes every row whose stored syncAction is 0. That is exactly the set loadUnsyncedTickets
    // excludes, so between them the two cover every row with a non-NULL syncAction.
    this.__preparedStmtOfDeleteSyncedItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tickets WHERE syncAction = 0";
        return _query;
      }
    };
    // Changes only the syncAction column of the matching row; all other stored columns keep their
    // values.
    this.__preparedStmtOfUpdateSyncAction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tickets SET syncAction = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one ticket in its own transaction and returns the SQLite rowid of the
   * written row. The rowid is a number assigned by SQLite and is not the ticket's string id. If
   * the bind or the insert throws, setTransactionSuccessful is skipped, endTransaction rolls back,
   * and the exception reaches the caller.
   */
  @Override
  public long saveItem(final Ticket item) {
    // Throws when called from inside a suspending transaction opened through Room's coroutine API
    // on this database, where this blocking call is not allowed; every blocking method here starts
    // with the same check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insertion adapter acquires its statement, binds the Ticket through the bind method
      // above, executes it and returns the new rowid.
      final long _result = __insertionAdapterOfTicket.insertAndReturnId(item);
      // Marking success must come after the write and before endTransaction. Only then does the
      // finally block commit. Without this call the transaction would always roll back and nothing
      // would be saved.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, so the transaction opened above is always closed and the
      // database is not left inside a transaction.
      __db.endTransaction();
    }
  }

  /**
   * Writes all items in one transaction, so on an exception none of them is kept. The returned
   * list holds one rowid per item in input order. An empty input writes nothing and returns an
   * empty list. Two items with the same key leave only the later one stored, because of REPLACE.
   */
  @Override
  public List<Long> saveItems(final List<? extends Ticket> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is bound and executed in turn on one acquired statement, which is quicker than
      // calling saveItem in a loop, since that would open a separate transaction for every ticket.
      final List<Long> _result = __insertionAdapterOfTicket.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The result is the number of rows the adapter's DELETE removed: 0 when no row has that id,
   * including a null id, and otherwise the count of rows with that id.
   */
  @Override
  public int deleteItem(final Ticket item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the Ticket's id and executes the DELETE, returning the affected-row count
      // that is added to the running total.
      _total +=__deletionAdapterOfTicket.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by id string and returns how many rows went. The statement is acquired and bound
   * before the transaction begins. It is released in finally after endTransaction, so it goes back
   * to the shared slot even when the delete throws.
   */
  @Override
  public int deleteItemById(final String ticketId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItemById.acquire();
    int _argIndex = 1;
    // A null ticketId binds NULL, which matches no row under `id = ?`, so the method returns 0
    // rather than touching rows with a NULL id.
    if (ticketId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ticketId);
    }
    // The transaction starts only after binding, so an exception during binding never leaves an
    // open transaction behind.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction, and in finally, is what lets the next deleteItemById call
      // reuse this statement.
      __preparedStmtOfDeleteItemById.release(_stmt);
    }
  }

  /**
   * Returns nothing, so callers cannot tell how many rows were removed; run it when rows holding
   * syncAction 0 are no longer needed locally.
   */
  @Override
  public void deleteSyncedItems() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSyncedItems.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count from executeUpdateDelete is discarded here, unlike in
      // deleteItemById and updateSyncAction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSyncedItems.release(_stmt);
    }
  }

  /**
   * Sets the stored syncAction of the row with the given id and returns the number of rows
   * changed. The result is 0 when no row matches, which includes a null id. A ticket updated this
   * way keeps all its other fields, unlike saveItem, which rewrites the whole row.
   */
  @Override
  public int updateSyncAction(final String ticketId, final SyncAction syncAction) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncAction.acquire();
    int _argIndex = 1;
    // Index 1 takes the SET value and index 2 the WHERE id, matching the order of the two `?` in
    // the UPDATE text; binding them the other way round would update the wrong row or none.
    _stmt.bindLong(_argIndex, __converters.fromSyncActionToInt(syncAction));
    _argIndex = 2;
    if (ticketId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ticketId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncAction.release(_stmt);
    }
  }

  /**
   * Returns tickets whose syncAction is not 3 and that are either not ecotickets or verified
   * ecotickets, newest purchaseDate first. A row with isEcoticket NULL satisfies neither side of
   * the OR, since NULL compares as unknown, so it never appears. Example: rows (isEcoticket 0,
   * verified NULL), (1, 1) and (1, 0) give the first two, and the third is left for
   * loadUnverifiedTickets.
   */
  @Override
  public List<Ticket> loadTickets() {
    // Ordering uses the stored long from Converters, so it follows date order only as far as those
    // longs do. Rows with a NULL purchaseDate sort last under DESC.
    final String _sql = "SELECT * FROM tickets WHERE syncAction != 3 AND (isEcoticket = 0 OR (isEcoticket = 1 AND verified = 1)) ORDER BY purchaseDate DESC";
    // The second argument is the number of bind parameters; this query has none, so nothing is
    // bound before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on `__db` and returns a Cursor that this method must close, which the finally
    // block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop. getColumnIndexOrThrow
      // throws when a name is missing from the result, so a table without any of these 25 columns
      // fails here rather than yielding half-filled tickets.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOtherLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "otherLocality");
      final int _cursorIndexOfOtherCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "otherCommerce");
      final int _cursorIndexOfOtherSector = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSector");
      final int _cursorIndexOfOtherTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "otherTypeNote");
      final int _cursorIndexOfOtherType = CursorUtil.getColumnIndexOrThrow(_cursor, "otherType");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfOcr = CursorUtil.getColumnIndexOrThrow(_cursor, "ocr");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "typeNote");
      final int _cursorIndexOfSector = CursorUtil.getColumnIndexOrThrow(_cursor, "sector");
      final int _cursorIndexOfCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "commerce");
      final int _cursorIndexOfValidity = CursorUtil.getColumnIndexOrThrow(_cursor, "validity");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinates");
      final int _cursorIndexOfNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationDate");
      final int _cursorIndexOfPurchaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseDate");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfIsEcoticket = CursorUtil.getColumnIndexOrThrow(_cursor, "isEcoticket");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfSyncAction = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAction");
      // The list is sized by the cursor's row count up front. An empty result gives an empty list,
      // never null.
      final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so each pass of
      // the loop builds exactly one Ticket.
      while(_cursor.moveToNext()) {
        final Ticket _item;
        final String _tmpId;
        // Each nullable column is tested with isNull before it is read. The typed getters return
        // primitives and cannot give null, so without the check a NULL in the table could not come
        // back as null in the Ticket.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Double _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpOtherLocality;
        if (_cursor.isNull(_cursorIndexOfOtherLocality)) {
          _tmpOtherLocality = null;
        } else {
          _tmpOtherLocality = _cursor.getString(_cursorIndexOfOtherLocality);
        }
        final String _tmpOtherCommerce;
        if (_cursor.isNull(_cursorIndexOfOtherCommerce)) {
          _tmpOtherCommerce = null;
        } else {
          _tmpOtherCommerce = _cursor.getString(_cursorIndexOfOtherCommerce);
        }
        final String _tmpOtherSector;
        if (_cursor.isNull(_cursorIndexOfOtherSector)) {
          _tmpOtherSector = null;
        } else {
          _tmpOtherSector = _cursor.getString(_cursorIndexOfOtherSector);
        }
        final String _tmpOtherTypeNote;
        if (_cursor.isNull(_cursorIndexOfOtherTypeNote)) {
          _tmpOtherTypeNote = null;
        } else {
          _tmpOtherTypeNote = _cursor.getString(_cursorIndexOfOtherTypeNote);
        }
        final String _tmpOtherType;
        if (_cursor.isNull(_cursorIndexOfOtherType)) {
          _tmpOtherType = null;
        } else {
          _tmpOtherType = _cursor.getString(_cursorIndexOfOtherType);
        }
        final String _tmpObservations;
        if (_cursor.isNull(_cursorIndexOfObservations)) {
          _tmpObservations = null;
        } else {
          _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        }
        final String _tmpOcr;
        if (_cursor.isNull(_cursorIndexOfOcr)) {
          _tmpOcr = null;
        } else {
          _tmpOcr = _cursor.getString(_cursorIndexOfOcr);
        }
        // Dates come out as nullable longs and go through fromLongToLocalDateTime, the reverse of
        // the fromLocalDateTimeToLong calls in the insertion adapter.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final LocalDateTime _tmpCreatedAt = __converters.fromLongToLocalDateTime(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final LocalDateTime _tmpUpdatedAt = __converters.fromLongToLocalDateTime(_tmp_1);
        // Each stored text value goes to the read converter that mirrors its write converter. For
        // example, the type note uses fromStringToTicketNoteType, the counterpart of
        // fromTicketTypeNoteToString.
        final TicketType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.fromStringToTicketType(_tmp_2);
        final TicketTypeNote _tmpTypeNote;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTypeNote)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfTypeNote);
        }
        _tmpTypeNote = __converters.fromStringToTicketNoteType(_tmp_3);
        final Sector _tmpSector;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSector)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfSector);
        }
        _tmpSector = __converters.fromStringToSector(_tmp_4);
        final Commerce _tmpCommerce;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCommerce)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCommerce);
        }
        _tmpCommerce = __converters.fromStringToCommerce(_tmp_5);
        final Validity _tmpValidity;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfValidity)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfValidity);
        }
        _tmpValidity = __converters.fromStringToValidity(_tmp_6);
        final Locality _tmpLocality;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfLocality);
        }
        _tmpLocality = __converters.fromStringToLocality(_tmp_7);
        final Coordinates _tmpCoordinates;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCoordinates)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCoordinates);
        }
        _tmpCoordinates = __converters.fromStringToCoordinates(_tmp_8);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfNotificationDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfNotificationDate);
        }
        final LocalDateTime _tmpNotificationDate = __converters.fromLongToLocalDateTime(_tmp_9);
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfPurchaseDate);
        }
        final LocalDateTime _tmpPurchaseDate = __converters.fromLongToLocalDateTime(_tmp_10);
        final List<TicketImage> _tmpImages;
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfImages);
        }
        _tmpImages = __converters.fromStringToTicketImageList(_tmp_11);
        // A stored 1 becomes true, 0 becomes false and NULL becomes null; any other non-zero
        // integer would also read as true.
        final Boolean _tmpIsEcoticket;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfIsEcoticket)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfIsEcoticket);
        }
        if (_tmp_12 == null) {
          _tmpIsEcoticket = null;
        } else {
          _tmpIsEcoticket = _tmp_12 != 0;
        }
        final Boolean _tmpVerified;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfVerified)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfVerified);
        }
        if (_tmp_13 == null) {
          _tmpVerified = null;
        } else {
          _tmpVerified = _tmp_13 != 0;
        }
        final SyncAction _tmpSyncAction;
        final int _tmp_14;
        // syncAction is read with no isNull check, matching the insert, which always binds a value
        // for this column.
        _tmp_14 = _cursor.getInt(_cursorIndexOfSyncAction);
        _tmpSyncAction = __converters.fromIntToSyncAction(_tmp_14);
        // The Ticket constructor is positional, and the arguments follow the same 25-column order
        // as the INSERT text. Reordering or adding a column means changing this argument list in
        // every loader too.
        _item = new Ticket(_tmpId,_tmpAmount,_tmpName,_tmpOtherLocality,_tmpOtherCommerce,_tmpOtherSector,_tmpOtherTypeNote,_tmpOtherType,_tmpObservations,_tmpOcr,_tmpCreatedAt,_tmpUpdatedAt,_tmpType,_tmpTypeNote,_tmpSector,_tmpCommerce,_tmpValidity,_tmpLocality,_tmpCoordinates,_tmpNotificationDate,_tmpPurchaseDate,_tmpImages,_tmpIsEcoticket,_tmpVerified,_tmpSyncAction);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed whether or not reading threw, so a failure midway through the rows
      // does not leave it open.
      _cursor.close();
      // release hands the RoomSQLiteQuery back to a shared pool for reuse, so it must not be used
      // after this point.
      _statement.release();
    }
  }

  /**
   * Selects tickets not at syncAction 3 that are ecotickets with verified 0 or NULL, newest
   * purchase first. The insert stores only 1, 0 or NULL for these booleans. So any such row with
   * isEcoticket 1 falls into exactly one of loadTickets and this method. Example: (1, NULL) comes
   * here and (1, 1) goes to loadTickets.
   */
  @Override
  public List<Ticket> loadUnverifiedTickets() {
    // `verified IS NULL` is listed separately because `verified = 0` is not true for a NULL value
    // in SQL; dropping it would hide ecotickets whose verified flag was never set.
    final String _sql = "SELECT * FROM tickets WHERE syncAction != 3 AND isEcoticket = 1 AND (verified = 0 OR verified IS NULL) ORDER BY purchaseDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column lookups as in loadTickets; the result set has the full table layout because
      // the query selects `*`.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOtherLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "otherLocality");
      final int _cursorIndexOfOtherCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "otherCommerce");
      final int _cursorIndexOfOtherSector = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSector");
      final int _cursorIndexOfOtherTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "otherTypeNote");
      final int _cursorIndexOfOtherType = CursorUtil.getColumnIndexOrThrow(_cursor, "otherType");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfOcr = CursorUtil.getColumnIndexOrThrow(_cursor, "ocr");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "typeNote");
      final int _cursorIndexOfSector = CursorUtil.getColumnIndexOrThrow(_cursor, "sector");
      final int _cursorIndexOfCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "commerce");
      final int _cursorIndexOfValidity = CursorUtil.getColumnIndexOrThrow(_cursor, "validity");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinates");
      final int _cursorIndexOfNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationDate");
      final int _cursorIndexOfPurchaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseDate");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfIsEcoticket = CursorUtil.getColumnIndexOrThrow(_cursor, "isEcoticket");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfSyncAction = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAction");
      // An empty result, for example when every ecoticket is verified, returns an empty list
      // rather than null.
      final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ticket _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Double _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpOtherLocality;
        if (_cursor.isNull(_cursorIndexOfOtherLocality)) {
          _tmpOtherLocality = null;
        } else {
          _tmpOtherLocality = _cursor.getString(_cursorIndexOfOtherLocality);
        }
        final String _tmpOtherCommerce;
        if (_cursor.isNull(_cursorIndexOfOtherCommerce)) {
          _tmpOtherCommerce = null;
        } else {
          _tmpOtherCommerce = _cursor.getString(_cursorIndexOfOtherCommerce);
        }
        final String _tmpOtherSector;
        if (_cursor.isNull(_cursorIndexOfOtherSector)) {
          _tmpOtherSector = null;
        } else {
          _tmpOtherSector = _cursor.getString(_cursorIndexOfOtherSector);
        }
        final String _tmpOtherTypeNote;
        if (_cursor.isNull(_cursorIndexOfOtherTypeNote)) {
          _tmpOtherTypeNote = null;
        } else {
          _tmpOtherTypeNote = _cursor.getString(_cursorIndexOfOtherTypeNote);
        }
        final String _tmpOtherType;
        if (_cursor.isNull(_cursorIndexOfOtherType)) {
          _tmpOtherType = null;
        } else {
          _tmpOtherType = _cursor.getString(_cursorIndexOfOtherType);
        }
        final String _tmpObservations;
        if (_cursor.isNull(_cursorIndexOfObservations)) {
          _tmpObservations = null;
        } else {
          _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        }
        final String _tmpOcr;
        if (_cursor.isNull(_cursorIndexOfOcr)) {
          _tmpOcr = null;
        } else {
          _tmpOcr = _cursor.getString(_cursorIndexOfOcr);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final LocalDateTime _tmpCreatedAt = __converters.fromLongToLocalDateTime(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final LocalDateTime _tmpUpdatedAt = __converters.fromLongToLocalDateTime(_tmp_1);
        final TicketType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.fromStringToTicketType(_tmp_2);
        final TicketTypeNote _tmpTypeNote;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTypeNote)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfTypeNote);
        }
        _tmpTypeNote = __converters.fromStringToTicketNoteType(_tmp_3);
        final Sector _tmpSector;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSector)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfSector);
        }
        _tmpSector = __converters.fromStringToSector(_tmp_4);
        final Commerce _tmpCommerce;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCommerce)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCommerce);
        }
        _tmpCommerce = __converters.fromStringToCommerce(_tmp_5);
        final Validity _tmpValidity;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfValidity)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfValidity);
        }
        _tmpValidity = __converters.fromStringToValidity(_tmp_6);
        final Locality _tmpLocality;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfLocality);
        }
        _tmpLocality = __converters.fromStringToLocality(_tmp_7);
        final Coordinates _tmpCoordinates;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCoordinates)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCoordinates);
        }
        _tmpCoordinates = __converters.fromStringToCoordinates(_tmp_8);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfNotificationDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfNotificationDate);
        }
        final LocalDateTime _tmpNotificationDate = __converters.fromLongToLocalDateTime(_tmp_9);
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfPurchaseDate);
        }
        final LocalDateTime _tmpPurchaseDate = __converters.fromLongToLocalDateTime(_tmp_10);
        final List<TicketImage> _tmpImages;
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfImages);
        }
        _tmpImages = __converters.fromStringToTicketImageList(_tmp_11);
        // Same boolean decoding as elsewhere. Here the query itself guarantees isEcoticket reads
        // as true and verified as false or null for every returned ticket.
        final Boolean _tmpIsEcoticket;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfIsEcoticket)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfIsEcoticket);
        }
        if (_tmp_12 == null) {
          _tmpIsEcoticket = null;
        } else {
          _tmpIsEcoticket = _tmp_12 != 0;
        }
        final Boolean _tmpVerified;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfVerified)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfVerified);
        }
        if (_tmp_13 == null) {
          _tmpVerified = null;
        } else {
          _tmpVerified = _tmp_13 != 0;
        }
        final SyncAction _tmpSyncAction;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfSyncAction);
        _tmpSyncAction = __converters.fromIntToSyncAction(_tmp_14);
        // Built in the same positional order as in loadTickets; only the WHERE clause differs
        // between the two methods.
        _item = new Ticket(_tmpId,_tmpAmount,_tmpName,_tmpOtherLocality,_tmpOtherCommerce,_tmpOtherSector,_tmpOtherTypeNote,_tmpOtherType,_tmpObservations,_tmpOcr,_tmpCreatedAt,_tmpUpdatedAt,_tmpType,_tmpTypeNote,_tmpSector,_tmpCommerce,_tmpValidity,_tmpLocality,_tmpCoordinates,_tmpNotificationDate,_tmpPurchaseDate,_tmpImages,_tmpIsEcoticket,_tmpVerified,_tmpSyncAction);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing run on both success and failure, as in every fixed-query loader in
      // this class.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the number of rows matching the loadUnverifiedTickets filter, not a boolean. A caller
   * that needs yes or no compares the value with 0.
   */
  @Override
  public Flow<Integer> hasUnverifiedTickets() {
    // Same WHERE clause as loadUnverifiedTickets, so each emitted count equals the size of that
    // list when the query runs.
    final String _sql = "SELECT COUNT(*) FROM tickets WHERE syncAction != 3 AND isEcoticket = 1 AND (verified = 0 OR verified IS NULL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlow runs the Callable once on collection and again whenever Room reports a change to
    // the `tickets` table named in the array. The `false` argument means the query is not wrapped
    // in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tickets"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one non-null row, so an empty table emits 0 and the
          // null branches below are not reached in practice.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The query is reused for every re-run of the Flow,
          // so it cannot be released here.
          _cursor.close();
        }
      }

      // The query is released when this Callable is garbage-collected, the point after which no
      // further emission can use it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns tickets not at syncAction 3 whose notificationDate is at or after `than`, earliest
   * first. The `>=` includes an exact match. Example with stored longs 100, 200 and 90 and `than`
   * converted to 100: the result is the 100 and 200 tickets in that order.
   */
  @Override
  public List<Ticket> loadTicketsWhoseNotificationDateIsGreater(final LocalDateTime than) {
    // Rows with a NULL notificationDate never satisfy `>=` and are always excluded from the
    // result.
    final String _sql = "SELECT * FROM tickets WHERE syncAction != 3 AND notificationDate >= ? ORDER BY notificationDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp = __converters.fromLocalDateTimeToLong(than);
    // If the converter returns null for `than`, NULL is bound and `notificationDate >= NULL` is
    // never true, so the result is an empty list.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookups and row decoding match loadTickets; only the WHERE clause, the bound
      // argument and the ordering differ.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOtherLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "otherLocality");
      final int _cursorIndexOfOtherCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "otherCommerce");
      final int _cursorIndexOfOtherSector = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSector");
      final int _cursorIndexOfOtherTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "otherTypeNote");
      final int _cursorIndexOfOtherType = CursorUtil.getColumnIndexOrThrow(_cursor, "otherType");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfOcr = CursorUtil.getColumnIndexOrThrow(_cursor, "ocr");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "typeNote");
      final int _cursorIndexOfSector = CursorUtil.getColumnIndexOrThrow(_cursor, "sector");
      final int _cursorIndexOfCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "commerce");
      final int _cursorIndexOfValidity = CursorUtil.getColumnIndexOrThrow(_cursor, "validity");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinates");
      final int _cursorIndexOfNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationDate");
      final int _cursorIndexOfPurchaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseDate");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfIsEcoticket = CursorUtil.getColumnIndexOrThrow(_cursor, "isEcoticket");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfSyncAction = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAction");
      // Sized from the row count as in the other loaders, so no matching dates simply gives an
      // empty list.
      final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ticket _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Double _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpOtherLocality;
        if (_cursor.isNull(_cursorIndexOfOtherLocality)) {
          _tmpOtherLocality = null;
        } else {
          _tmpOtherLocality = _cursor.getString(_cursorIndexOfOtherLocality);
        }
        final String _tmpOtherCommerce;
        if (_cursor.isNull(_cursorIndexOfOtherCommerce)) {
          _tmpOtherCommerce = null;
        } else {
          _tmpOtherCommerce = _cursor.getString(_cursorIndexOfOtherCommerce);
        }
        final String _tmpOtherSector;
        if (_cursor.isNull(_cursorIndexOfOtherSector)) {
          _tmpOtherSector = null;
        } else {
          _tmpOtherSector = _cursor.getString(_cursorIndexOfOtherSector);
        }
        final String _tmpOtherTypeNote;
        if (_cursor.isNull(_cursorIndexOfOtherTypeNote)) {
          _tmpOtherTypeNote = null;
        } else {
          _tmpOtherTypeNote = _cursor.getString(_cursorIndexOfOtherTypeNote);
        }
        final String _tmpOtherType;
        if (_cursor.isNull(_cursorIndexOfOtherType)) {
          _tmpOtherType = null;
        } else {
          _tmpOtherType = _cursor.getString(_cursorIndexOfOtherType);
        }
        final String _tmpObservations;
        if (_cursor.isNull(_cursorIndexOfObservations)) {
          _tmpObservations = null;
        } else {
          _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        }
        final String _tmpOcr;
        if (_cursor.isNull(_cursorIndexOfOcr)) {
          _tmpOcr = null;
        } else {
          _tmpOcr = _cursor.getString(_cursorIndexOfOcr);
        }
        // Temporary names here run one higher than in the other loaders, with _tmp_1 for
        // createdAt, because _tmp already holds the bound argument; the columns read are the same.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final LocalDateTime _tmpCreatedAt = __converters.fromLongToLocalDateTime(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final LocalDateTime _tmpUpdatedAt = __converters.fromLongToLocalDateTime(_tmp_2);
        final TicketType _tmpType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.fromStringToTicketType(_tmp_3);
        final TicketTypeNote _tmpTypeNote;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTypeNote)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfTypeNote);
        }
        _tmpTypeNote = __converters.fromStringToTicketNoteType(_tmp_4);
        final Sector _tmpSector;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSector)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfSector);
        }
        _tmpSector = __converters.fromStringToSector(_tmp_5);
        final Commerce _tmpCommerce;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCommerce)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCommerce);
        }
        _tmpCommerce = __converters.fromStringToCommerce(_tmp_6);
        final Validity _tmpValidity;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfValidity)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfValidity);
        }
        _tmpValidity = __converters.fromStringToValidity(_tmp_7);
        final Locality _tmpLocality;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfLocality);
        }
        _tmpLocality = __converters.fromStringToLocality(_tmp_8);
        final Coordinates _tmpCoordinates;
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfCoordinates)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfCoordinates);
        }
        _tmpCoordinates = __converters.fromStringToCoordinates(_tmp_9);
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfNotificationDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfNotificationDate);
        }
        final LocalDateTime _tmpNotificationDate = __converters.fromLongToLocalDateTime(_tmp_10);
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfPurchaseDate);
        }
        final LocalDateTime _tmpPurchaseDate = __converters.fromLongToLocalDateTime(_tmp_11);
        final List<TicketImage> _tmpImages;
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfImages);
        }
        _tmpImages = __converters.fromStringToTicketImageList(_tmp_12);
        final Boolean _tmpIsEcoticket;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfIsEcoticket)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfIsEcoticket);
        }
        if (_tmp_13 == null) {
          _tmpIsEcoticket = null;
        } else {
          _tmpIsEcoticket = _tmp_13 != 0;
        }
        final Boolean _tmpVerified;
        final Integer _tmp_14;
        if (_cursor.isNull(_cursorIndexOfVerified)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getInt(_cursorIndexOfVerified);
        }
        if (_tmp_14 == null) {
          _tmpVerified = null;
        } else {
          _tmpVerified = _tmp_14 != 0;
        }
        final SyncAction _tmpSyncAction;
        final int _tmp_15;
        // As elsewhere, syncAction is read directly as an int; the query has already excluded rows
        // whose stored value is 3.
        _tmp_15 = _cursor.getInt(_cursorIndexOfSyncAction);
        _tmpSyncAction = __converters.fromIntToSyncAction(_tmp_15);
        _item = new Ticket(_tmpId,_tmpAmount,_tmpName,_tmpOtherLocality,_tmpOtherCommerce,_tmpOtherSector,_tmpOtherTypeNote,_tmpOtherType,_tmpObservations,_tmpOcr,_tmpCreatedAt,_tmpUpdatedAt,_tmpType,_tmpTypeNote,_tmpSector,_tmpCommerce,_tmpValidity,_tmpLocality,_tmpCoordinates,_tmpNotificationDate,_tmpPurchaseDate,_tmpImages,_tmpIsEcoticket,_tmpVerified,_tmpSyncAction);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the bound query released even if decoding a row threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the ticket with the given id, or null when none matches. A null id binds NULL and
   * always gives null. LIMIT 1 means at most one row is read, even if several rows shared the id.
   */
  @Override
  public Ticket loadTicketDetail(final String ticketId) {
    // Unlike the list queries, this one does not filter on syncAction, so it still finds a ticket
    // stored with syncAction 3.
    final String _sql = "SELECT * FROM tickets WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is the only bind parameter, matching the count of 1 passed to acquire.
    if (ticketId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ticketId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOtherLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "otherLocality");
      final int _cursorIndexOfOtherCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "otherCommerce");
      final int _cursorIndexOfOtherSector = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSector");
      final int _cursorIndexOfOtherTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "otherTypeNote");
      final int _cursorIndexOfOtherType = CursorUtil.getColumnIndexOrThrow(_cursor, "otherType");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfOcr = CursorUtil.getColumnIndexOrThrow(_cursor, "ocr");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "typeNote");
      final int _cursorIndexOfSector = CursorUtil.getColumnIndexOrThrow(_cursor, "sector");
      final int _cursorIndexOfCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "commerce");
      final int _cursorIndexOfValidity = CursorUtil.getColumnIndexOrThrow(_cursor, "validity");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinates");
      final int _cursorIndexOfNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationDate");
      final int _cursorIndexOfPurchaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseDate");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfIsEcoticket = CursorUtil.getColumnIndexOrThrow(_cursor, "isEcoticket");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfSyncAction = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAction");
      final Ticket _result;
      // moveToFirst returns false on an empty result, which is the only path that makes this
      // method return null.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Double _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpOtherLocality;
        if (_cursor.isNull(_cursorIndexOfOtherLocality)) {
          _tmpOtherLocality = null;
        } else {
          _tmpOtherLocality = _cursor.getString(_cursorIndexOfOtherLocality);
        }
        final String _tmpOtherCommerce;
        if (_cursor.isNull(_cursorIndexOfOtherCommerce)) {
          _tmpOtherCommerce = null;
        } else {
          _tmpOtherCommerce = _cursor.getString(_cursorIndexOfOtherCommerce);
        }
        final String _tmpOtherSector;
        if (_cursor.isNull(_cursorIndexOfOtherSector)) {
          _tmpOtherSector = null;
        } else {
          _tmpOtherSector = _cursor.getString(_cursorIndexOfOtherSector);
        }
        final String _tmpOtherTypeNote;
        if (_cursor.isNull(_cursorIndexOfOtherTypeNote)) {
          _tmpOtherTypeNote = null;
        } else {
          _tmpOtherTypeNote = _cursor.getString(_cursorIndexOfOtherTypeNote);
        }
        final String _tmpOtherType;
        if (_cursor.isNull(_cursorIndexOfOtherType)) {
          _tmpOtherType = null;
        } else {
          _tmpOtherType = _cursor.getString(_cursorIndexOfOtherType);
        }
        final String _tmpObservations;
        if (_cursor.isNull(_cursorIndexOfObservations)) {
          _tmpObservations = null;
        } else {
          _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        }
        final String _tmpOcr;
        if (_cursor.isNull(_cursorIndexOfOcr)) {
          _tmpOcr = null;
        } else {
          _tmpOcr = _cursor.getString(_cursorIndexOfOcr);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final LocalDateTime _tmpCreatedAt = __converters.fromLongToLocalDateTime(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final LocalDateTime _tmpUpdatedAt = __converters.fromLongToLocalDateTime(_tmp_1);
        final TicketType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.fromStringToTicketType(_tmp_2);
        final TicketTypeNote _tmpTypeNote;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTypeNote)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfTypeNote);
        }
        _tmpTypeNote = __converters.fromStringToTicketNoteType(_tmp_3);
        final Sector _tmpSector;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSector)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfSector);
        }
        _tmpSector = __converters.fromStringToSector(_tmp_4);
        final Commerce _tmpCommerce;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCommerce)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCommerce);
        }
        _tmpCommerce = __converters.fromStringToCommerce(_tmp_5);
        final Validity _tmpValidity;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfValidity)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfValidity);
        }
        _tmpValidity = __converters.fromStringToValidity(_tmp_6);
        final Locality _tmpLocality;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfLocality);
        }
        _tmpLocality = __converters.fromStringToLocality(_tmp_7);
        final Coordinates _tmpCoordinates;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCoordinates)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCoordinates);
        }
        _tmpCoordinates = __converters.fromStringToCoordinates(_tmp_8);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfNotificationDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfNotificationDate);
        }
        final LocalDateTime _tmpNotificationDate = __converters.fromLongToLocalDateTime(_tmp_9);
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfPurchaseDate);
        }
        final LocalDateTime _tmpPurchaseDate = __converters.fromLongToLocalDateTime(_tmp_10);
        final List<TicketImage> _tmpImages;
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfImages);
        }
        _tmpImages = __converters.fromStringToTicketImageList(_tmp_11);
        final Boolean _tmpIsEcoticket;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfIsEcoticket)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfIsEcoticket);
        }
        if (_tmp_12 == null) {
          _tmpIsEcoticket = null;
        } else {
          _tmpIsEcoticket = _tmp_12 != 0;
        }
        final Boolean _tmpVerified;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfVerified)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfVerified);
        }
        if (_tmp_13 == null) {
          _tmpVerified = null;
        } else {
          _tmpVerified = _tmp_13 != 0;
        }
        final SyncAction _tmpSyncAction;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfSyncAction);
        _tmpSyncAction = __converters.fromIntToSyncAction(_tmp_14);
        // The single row is decoded exactly as in the list loaders, but into `_result` directly
        // instead of a list.
        _result = new Ticket(_tmpId,_tmpAmount,_tmpName,_tmpOtherLocality,_tmpOtherCommerce,_tmpOtherSector,_tmpOtherTypeNote,_tmpOtherType,_tmpObservations,_tmpOcr,_tmpCreatedAt,_tmpUpdatedAt,_tmpType,_tmpTypeNote,_tmpSector,_tmpCommerce,_tmpValidity,_tmpLocality,_tmpCoordinates,_tmpNotificationDate,_tmpPurchaseDate,_tmpImages,_tmpIsEcoticket,_tmpVerified,_tmpSyncAction);
      } else {
        // No row with this id, so the caller receives null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the largest amount among rows not at syncAction 3, ignoring NULL amounts. Example:
   * amounts 12.5, 40.0 and NULL give 40.0. No matching rows, or only NULL amounts, give null,
   * because MAX over nothing is NULL even though a row is still returned.
   */
  @Override
  public Double loadMaximumTicketPrice() {
    // MAX is computed in SQLite, so no tickets are built or loaded into memory for this call.
    final String _sql = "SELECT MAX( amount ) FROM tickets WHERE syncAction != 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Double _result;
      // An aggregate without GROUP BY returns exactly one row, so the null result comes from the
      // isNull branch; the outer else covers an empty cursor.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getDouble(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Unlike the other list queries, this one keeps rows whose syncAction is 3 and excludes only
   * those at 0, the same rows deleteSyncedItems removes. There is no ORDER BY, so callers must not
   * rely on the order of the returned tickets.
   */
  @Override
  public List<Ticket> loadUnsyncedTickets() {
    // Only syncAction is filtered; ecoticket and verified flags play no part here, so unverified
    // ecotickets are included too.
    final String _sql = "SELECT * FROM tickets WHERE syncAction != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfOtherLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "otherLocality");
      final int _cursorIndexOfOtherCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "otherCommerce");
      final int _cursorIndexOfOtherSector = CursorUtil.getColumnIndexOrThrow(_cursor, "otherSector");
      final int _cursorIndexOfOtherTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "otherTypeNote");
      final int _cursorIndexOfOtherType = CursorUtil.getColumnIndexOrThrow(_cursor, "otherType");
      final int _cursorIndexOfObservations = CursorUtil.getColumnIndexOrThrow(_cursor, "observations");
      final int _cursorIndexOfOcr = CursorUtil.getColumnIndexOrThrow(_cursor, "ocr");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypeNote = CursorUtil.getColumnIndexOrThrow(_cursor, "typeNote");
      final int _cursorIndexOfSector = CursorUtil.getColumnIndexOrThrow(_cursor, "sector");
      final int _cursorIndexOfCommerce = CursorUtil.getColumnIndexOrThrow(_cursor, "commerce");
      final int _cursorIndexOfValidity = CursorUtil.getColumnIndexOrThrow(_cursor, "validity");
      final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
      final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinates");
      final int _cursorIndexOfNotificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationDate");
      final int _cursorIndexOfPurchaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseDate");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfIsEcoticket = CursorUtil.getColumnIndexOrThrow(_cursor, "isEcoticket");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfSyncAction = CursorUtil.getColumnIndexOrThrow(_cursor, "syncAction");
      // An empty list means no stored row has a syncAction other than 0.
      final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ticket _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Double _tmpAmount;
        if (_cursor.isNull(_cursorIndexOfAmount)) {
          _tmpAmount = null;
        } else {
          _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpOtherLocality;
        if (_cursor.isNull(_cursorIndexOfOtherLocality)) {
          _tmpOtherLocality = null;
        } else {
          _tmpOtherLocality = _cursor.getString(_cursorIndexOfOtherLocality);
        }
        final String _tmpOtherCommerce;
        if (_cursor.isNull(_cursorIndexOfOtherCommerce)) {
          _tmpOtherCommerce = null;
        } else {
          _tmpOtherCommerce = _cursor.getString(_cursorIndexOfOtherCommerce);
        }
        final String _tmpOtherSector;
        if (_cursor.isNull(_cursorIndexOfOtherSector)) {
          _tmpOtherSector = null;
        } else {
          _tmpOtherSector = _cursor.getString(_cursorIndexOfOtherSector);
        }
        final String _tmpOtherTypeNote;
        if (_cursor.isNull(_cursorIndexOfOtherTypeNote)) {
          _tmpOtherTypeNote = null;
        } else {
          _tmpOtherTypeNote = _cursor.getString(_cursorIndexOfOtherTypeNote);
        }
        final String _tmpOtherType;
        if (_cursor.isNull(_cursorIndexOfOtherType)) {
          _tmpOtherType = null;
        } else {
          _tmpOtherType = _cursor.getString(_cursorIndexOfOtherType);
        }
        final String _tmpObservations;
        if (_cursor.isNull(_cursorIndexOfObservations)) {
          _tmpObservations = null;
        } else {
          _tmpObservations = _cursor.getString(_cursorIndexOfObservations);
        }
        final String _tmpOcr;
        if (_cursor.isNull(_cursorIndexOfOcr)) {
          _tmpOcr = null;
        } else {
          _tmpOcr = _cursor.getString(_cursorIndexOfOcr);
        }
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final LocalDateTime _tmpCreatedAt = __converters.fromLongToLocalDateTime(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final LocalDateTime _tmpUpdatedAt = __converters.fromLongToLocalDateTime(_tmp_1);
        final TicketType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.fromStringToTicketType(_tmp_2);
        final TicketTypeNote _tmpTypeNote;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTypeNote)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfTypeNote);
        }
        _tmpTypeNote = __converters.fromStringToTicketNoteType(_tmp_3);
        final Sector _tmpSector;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfSector)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfSector);
        }
        _tmpSector = __converters.fromStringToSector(_tmp_4);
        final Commerce _tmpCommerce;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCommerce)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCommerce);
        }
        _tmpCommerce = __converters.fromStringToCommerce(_tmp_5);
        final Validity _tmpValidity;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfValidity)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfValidity);
        }
        _tmpValidity = __converters.fromStringToValidity(_tmp_6);
        final Locality _tmpLocality;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLocality)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfLocality);
        }
        _tmpLocality = __converters.fromStringToLocality(_tmp_7);
        final Coordinates _tmpCoordinates;
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCoordinates)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCoordinates);
        }
        _tmpCoordinates = __converters.fromStringToCoordinates(_tmp_8);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfNotificationDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfNotificationDate);
        }
        final LocalDateTime _tmpNotificationDate = __converters.fromLongToLocalDateTime(_tmp_9);
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfPurchaseDate);
        }
        final LocalDateTime _tmpPurchaseDate = __converters.fromLongToLocalDateTime(_tmp_10);
        final List<TicketImage> _tmpImages;
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfImages)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfImages);
        }
        _tmpImages = __converters.fromStringToTicketImageList(_tmp_11);
        final Boolean _tmpIsEcoticket;
        final Integer _tmp_12;
        if (_cursor.isNull(_cursorIndexOfIsEcoticket)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getInt(_cursorIndexOfIsEcoticket);
        }
        if (_tmp_12 == null) {
          _tmpIsEcoticket = null;
        } else {
          _tmpIsEcoticket = _tmp_12 != 0;
        }
        final Boolean _tmpVerified;
        final Integer _tmp_13;
        if (_cursor.isNull(_cursorIndexOfVerified)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getInt(_cursorIndexOfVerified);
        }
        if (_tmp_13 == null) {
          _tmpVerified = null;
        } else {
          _tmpVerified = _tmp_13 != 0;
        }
        final SyncAction _tmpSyncAction;
        final int _tmp_14;
        // syncAction is decoded from the stored int; every ticket returned here has a value other
        // than 0 in that column.
        _tmp_14 = _cursor.getInt(_cursorIndexOfSyncAction);
        _tmpSyncAction = __converters.fromIntToSyncAction(_tmp_14);
        _item = new Ticket(_tmpId,_tmpAmount,_tmpName,_tmpOtherLocality,_tmpOtherCommerce,_tmpOtherSector,_tmpOtherTypeNote,_tmpOtherType,_tmpObservations,_tmpOcr,_tmpCreatedAt,_tmpUpdatedAt,_tmpType,_tmpTypeNote,_tmpSector,_tmpCommerce,_tmpValidity,_tmpLocality,_tmpCoordinates,_tmpNotificationDate,_tmpPurchaseDate,_tmpImages,_tmpIsEcoticket,_tmpVerified,_tmpSyncAction);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs any caller-built query and maps each row with the lenient converter below, so the SELECT
   * may name only some columns. The query belongs to the caller: this method closes the cursor but
   * neither releases nor reuses the query.
   */
  @Override
  public List<Ticket> loadItems(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // No assumption is made about the query's tables or WHERE clause; results come back in
    // whatever order that query specifies.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // As in the fixed loaders, an empty result returns an empty list, never null.
      final List<Ticket> _result = new ArrayList<Ticket>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ticket _item;
        // The converter reads the row the cursor is on, so it must be called only after moveToNext
        // has returned true.
        _item = __entityCursorConverter_comSeltalioPhototicketTicketsDomainModelTicket(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed here; there is no statement of this class's own to release.
      _cursor.close();
    }
  }

  /**
   * Reports an empty list of type converters that must be supplied to the database. The Converters
   * used here is created by the field initializer instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Builds one Ticket from the cursor's current row and tolerates missing columns. getColumnIndex
   * returns -1 for a name not in the result, and each such property becomes null. Example: for
   * `SELECT id, amount FROM tickets` only id and amount are filled, and the other 23 arguments,
   * syncAction included, are null. Indexes are looked up again on every call, once per row.
   */
  private Ticket __entityCursorConverter_comSeltalioPhototicketTicketsDomainModelTicket(
      final Cursor cursor) {
    // getColumnIndex is used instead of getColumnIndexOrThrow so that a partial SELECT yields a
    // partial Ticket rather than an exception.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfAmount = cursor.getColumnIndex("amount");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfOtherLocality = cursor.getColumnIndex("otherLocality");
    final int _cursorIndexOfOtherCommerce = cursor.getColumnIndex("otherCommerce");
    final int _cursorIndexOfOtherSector = cursor.getColumnIndex("otherSector");
    final int _cursorIndexOfOtherTypeNote = cursor.getColumnIndex("otherTypeNote");
    final int _cursorIndexOfOtherType = cursor.getColumnIndex("otherType");
    final int _cursorIndexOfObservations = cursor.getColumnIndex("observations");
    final int _cursorIndexOfOcr = cursor.getColumnIndex("ocr");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfTypeNote = cursor.getColumnIndex("typeNote");
    final int _cursorIndexOfSector = cursor.getColumnIndex("sector");
    final int _cursorIndexOfCommerce = cursor.getColumnIndex("commerce");
    final int _cursorIndexOfValidity = cursor.getColumnIndex("validity");
    final int _cursorIndexOfLocality = cursor.getColumnIndex("locality");
    final int _cursorIndexOfCoordinates = cursor.getColumnIndex("coordinates");
    final int _cursorIndexOfNotificationDate = cursor.getColumnIndex("notificationDate");
    final int _cursorIndexOfPurchaseDate = cursor.getColumnIndex("purchaseDate");
    final int _cursorIndexOfImages = cursor.getColumnIndex("images");
    final int _cursorIndexOfIsEcoticket = cursor.getColumnIndex("isEcoticket");
    final int _cursorIndexOfVerified = cursor.getColumnIndex("verified");
    final int _cursorIndexOfSyncAction = cursor.getColumnIndex("syncAction");
    final Ticket _entity;
    final String _tmpId;
    // An absent column (-1) and a present column holding NULL both produce null here, so the
    // resulting Ticket cannot show which of the two happened.
    if (_cursorIndexOfId == -1) {
      _tmpId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
    }
    final Double _tmpAmount;
    if (_cursorIndexOfAmount == -1) {
      _tmpAmount = null;
    } else {
      if (cursor.isNull(_cursorIndexOfAmount)) {
        _tmpAmount = null;
      } else {
        _tmpAmount = cursor.getDouble(_cursorIndexOfAmount);
      }
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
    }
    final String _tmpOtherLocality;
    if (_cursorIndexOfOtherLocality == -1) {
      _tmpOtherLocality = null;
    } else {
      if (cursor.isNull(_cursorIndexOfOtherLocality)) {
        _tmpOtherLocality = null;
      } else {
        _tmpOtherLocality = cursor.getString(_cursorIndexOfOtherLocality);
      }
    }
    final String _tmpOtherCommerce;
    if (_cursorIndexOfOtherCommerce == -1) {
      _tmpOtherCommerce = null;
    } else {
      if (cursor.isNull(_cursorIndexOfOtherCommerce)) {
        _tmpOtherCommerce = null;
      } else {
        _tmpOtherCommerce = cursor.getString(_cursorIndexOfOtherCommerce);
      }
    }
    final String _tmpOtherSector;
    if (_cursorIndexOfOtherSector == -1) {
      _tmpOtherSector = null;
    } else {
      if (cursor.isNull(_cursorIndexOfOtherSector)) {
        _tmpOtherSector = null;
      } else {
        _tmpOtherSector = cursor.getString(_cursorIndexOfOtherSector);
      }
    }
    final String _tmpOtherTypeNote;
    if (_cursorIndexOfOtherTypeNote == -1) {
      _tmpOtherTypeNote = null;
    } else {
      if (cursor.isNull(_cursorIndexOfOtherTypeNote)) {
        _tmpOtherTypeNote = null;
      } else {
        _tmpOtherTypeNote = cursor.getString(_cursorIndexOfOtherTypeNote);
      }
    }
    final String _tmpOtherType;
    if (_cursorIndexOfOtherType == -1) {
      _tmpOtherType = null;
    } else {
      if (cursor.isNull(_cursorIndexOfOtherType)) {
        _tmpOtherType = null;
      } else {
        _tmpOtherType = cursor.getString(_cursorIndexOfOtherType);
      }
    }
    final String _tmpObservations;
    if (_cursorIndexOfObservations == -1) {
      _tmpObservations = null;
    } else {
      if (cursor.isNull(_cursorIndexOfObservations)) {
        _tmpObservations = null;
      } else {
        _tmpObservations = cursor.getString(_cursorIndexOfObservations);
      }
    }
    final String _tmpOcr;
    if (_cursorIndexOfOcr == -1) {
      _tmpOcr = null;
    } else {
      if (cursor.isNull(_cursorIndexOfOcr)) {
        _tmpOcr = null;
      } else {
        _tmpOcr = cursor.getString(_cursorIndexOfOcr);
      }
    }
    final LocalDateTime _tmpCreatedAt;
    if (_cursorIndexOfCreatedAt == -1) {
      _tmpCreatedAt = null;
    } else {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfCreatedAt)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
      }
      // The converter is called whenever the column exists, even if it holds NULL, so null is
      // passed through and the converter decides what that becomes.
      _tmpCreatedAt = __converters.fromLongToLocalDateTime(_tmp);
    }
    final LocalDateTime _tmpUpdatedAt;
    if (_cursorIndexOfUpdatedAt == -1) {
      _tmpUpdatedAt = null;
    } else {
      final Long _tmp_1;
      if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_cursorIndexOfUpdatedAt);
      }
      _tmpUpdatedAt = __converters.fromLongToLocalDateTime(_tmp_1);
    }
    final TicketType _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = null;
    } else {
      final String _tmp_2;
      if (cursor.isNull(_cursorIndexOfType)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(_cursorIndexOfType);
      }
      // Enum-like text columns go through the same read converters as in the fixed loaders, just
      // behind the extra presence check.
      _tmpType = __converters.fromStringToTicketType(_tmp_2);
    }
    final TicketTypeNote _tmpTypeNote;
    if (_cursorIndexOfTypeNote == -1) {
      _tmpTypeNote = null;
    } else {
      final String _tmp_3;
      if (cursor.isNull(_cursorIndexOfTypeNote)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(_cursorIndexOfTypeNote);
      }
      _tmpTypeNote = __converters.fromStringToTicketNoteType(_tmp_3);
    }
    final Sector _tmpSector;
    if (_cursorIndexOfSector == -1) {
      _tmpSector = null;
    } else {
      final String _tmp_4;
      if (cursor.isNull(_cursorIndexOfSector)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getString(_cursorIndexOfSector);
      }
      _tmpSector = __converters.fromStringToSector(_tmp_4);
    }
    final Commerce _tmpCommerce;
    if (_cursorIndexOfCommerce == -1) {
      _tmpCommerce = null;
    } else {
      final String _tmp_5;
      if (cursor.isNull(_cursorIndexOfCommerce)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getString(_cursorIndexOfCommerce);
      }
      _tmpCommerce = __converters.fromStringToCommerce(_tmp_5);
    }
    final Validity _tmpValidity;
    if (_cursorIndexOfValidity == -1) {
      _tmpValidity = null;
    } else {
      final String _tmp_6;
      if (cursor.isNull(_cursorIndexOfValidity)) {
        _tmp_6 = null;
      } else {
        _tmp_6 = cursor.getString(_cursorIndexOfValidity);
      }
      _tmpValidity = __converters.fromStringToValidity(_tmp_6);
    }
    final Locality _tmpLocality;
    if (_cursorIndexOfLocality == -1) {
      _tmpLocality = null;
    } else {
      final String _tmp_7;
      if (cursor.isNull(_cursorIndexOfLocality)) {
        _tmp_7 = null;
      } else {
        _tmp_7 = cursor.getString(_cursorIndexOfLocality);
      }
      _tmpLocality = __converters.fromStringToLocality(_tmp_7);
    }
    final Coordinates _tmpCoordinates;
    if (_cursorIndexOfCoordinates == -1) {
      _tmpCoordinates = null;
    } else {
      final String _tmp_8;
      if (cursor.isNull(_cursorIndexOfCoordinates)) {
        _tmp_8 = null;
      } else {
        _tmp_8 = cursor.getString(_cursorIndexOfCoordinates);
      }
      _tmpCoordinates = __converters.fromStringToCoordinates(_tmp_8);
    }
    final LocalDateTime _tmpNotificationDate;
    if (_cursorIndexOfNotificationDate == -1) {
      _tmpNotificationDate = null;
    } else {
      final Long _tmp_9;
      if (cursor.isNull(_cursorIndexOfNotificationDate)) {
        _tmp_9 = null;
      } else {
        _tmp_9 = cursor.getLong(_cursorIndexOfNotificationDate);
      }
      _tmpNotificationDate = __converters.fromLongToLocalDateTime(_tmp_9);
    }
    final LocalDateTime _tmpPurchaseDate;
    if (_cursorIndexOfPurchaseDate == -1) {
      _tmpPurchaseDate = null;
    } else {
      final Long _tmp_10;
      if (cursor.isNull(_cursorIndexOfPurchaseDate)) {
        _tmp_10 = null;
      } else {
        _tmp_10 = cursor.getLong(_cursorIndexOfPurchaseDate);
      }
      _tmpPurchaseDate = __converters.fromLongToLocalDateTime(_tmp_10);
    }
    final List<TicketImage> _tmpImages;
    if (_cursorIndexOfImages == -1) {
      _tmpImages = null;
    } else {
      final String _tmp_11;
      if (cursor.isNull(_cursorIndexOfImages)) {
        _tmp_11 = null;
      } else {
        _tmp_11 = cursor.getString(_cursorIndexOfImages);
      }
      // The image list is decoded from the single text column only when that column appears in the
      // query's result.
      _tmpImages = __converters.fromStringToTicketImageList(_tmp_11);
    }
    final Boolean _tmpIsEcoticket;
    if (_cursorIndexOfIsEcoticket == -1) {
      _tmpIsEcoticket = null;
    } else {
      final Integer _tmp_12;
      if (cursor.isNull(_cursorIndexOfIsEcoticket)) {
        _tmp_12 = null;
      } else {
        _tmp_12 = cursor.getInt(_cursorIndexOfIsEcoticket);
      }
      // Compact form of the same 1 to true, 0 to false, NULL to null mapping used in the
      // fixed-column loaders.
      _tmpIsEcoticket = _tmp_12 == null ? null : _tmp_12 != 0;
    }
    final Boolean _tmpVerified;
    if (_cursorIndexOfVerified == -1) {
      _tmpVerified = null;
    } else {
      final Integer _tmp_13;
      if (cursor.isNull(_cursorIndexOfVerified)) {
        _tmp_13 = null;
      } else {
        _tmp_13 = cursor.getInt(_cursorIndexOfVerified);
      }
      _tmpVerified = _tmp_13 == null ? null : _tmp_13 != 0;
    }
    final SyncAction _tmpSyncAction;
    // This is the only path that passes a null SyncAction to the Ticket constructor. The fixed
    // loaders always read the column, but a query that omits it reaches this branch.
    if (_cursorIndexOfSyncAction == -1) {
      _tmpSyncAction = null;
    } else {
      final int _tmp_14;
      _tmp_14 = cursor.getInt(_cursorIndexOfSyncAction);
      _tmpSyncAction = __converters.fromIntToSyncAction(_tmp_14);
    }
    // Same positional constructor order as everywhere else, so any change to Ticket's constructor
    // must be made here as well as in the fixed loaders.
    _entity = new Ticket(_tmpId,_tmpAmount,_tmpName,_tmpOtherLocality,_tmpOtherCommerce,_tmpOtherSector,_tmpOtherTypeNote,_tmpOtherType,_tmpObservations,_tmpOcr,_tmpCreatedAt,_tmpUpdatedAt,_tmpType,_tmpTypeNote,_tmpSector,_tmpCommerce,_tmpValidity,_tmpLocality,_tmpCoordinates,_tmpNotificationDate,_tmpPurchaseDate,_tmpImages,_tmpIsEcoticket,_tmpVerified,_tmpSyncAction);
    return _entity;
  }
}
