/*
 * Builds the app's Room database over SQLite. It creates, drops, validates and empties seven
 * tables, reports writes to them through the invalidation tracker, and hands out seven DAOs, each
 * made on first request. RoomOpenHelper drives opening: it calls createAllTables and onCreate for
 * a new file, runs migrations and then onValidateSchema on a version change, and calls onOpen each
 * time. The seven table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming a table means updating all
 * five.
 */
package com.seltalio.phototicket.core.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.seltalio.phototicket.authentication.data.local.CountryDao;
import com.seltalio.phototicket.authentication.data.local.CountryDao_Impl;
import com.seltalio.phototicket.tickets.data.local.SectorDao;
import com.seltalio.phototicket.tickets.data.local.SectorDao_Impl;
import com.seltalio.phototicket.tickets.data.local.TicketDao;
import com.seltalio.phototicket.tickets.data.local.TicketDao_Impl;
import com.seltalio.phototicket.tickets.data.local.TicketNotificationDao;
import com.seltalio.phototicket.tickets.data.local.TicketNotificationDao_Impl;
import com.seltalio.phototicket.tickets.data.local.TicketTypesDao;
import com.seltalio.phototicket.tickets.data.local.TicketTypesDao_Impl;
import com.seltalio.phototicket.tickets.data.local.TicketTypesNotesDao;
import com.seltalio.phototicket.tickets.data.local.TicketTypesNotesDao_Impl;
import com.seltalio.phototicket.tickets.data.local.TicketValiditiesDao;
import com.seltalio.phototicket.tickets.data.local.TicketValiditiesDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field stays null until its getter first runs. volatile makes an instance written
   * under the lock visible, fully built, to threads that read the field without locking.
   */
  private volatile CountryDao _countryDao;

  private volatile SectorDao _sectorDao;

  private volatile TicketTypesDao _typesDao;

  private volatile TicketTypesNotesDao _typesNotesDao;

  private volatile TicketValiditiesDao _validitiesDao;

  private volatile TicketNotificationDao _notificationsDao;

  private volatile TicketDao _ticketDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 32 is the schema version, and a file at another version is migrated before use. The two
    // equal hash strings that close this constructor call are the identity and legacy hashes
    // RoomOpenHelper checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(32) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run over a file that already holds some of the tables. Country's
        // id is its only INTEGER primary key and is not NOT NULL, so a NULL id gets a new rowid on
        // insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Country` (`id` INTEGER, `country` TEXT, `tag` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER, `alias` TEXT, PRIMARY KEY(`id`))");
        // `order` is an SQL keyword and only works as a column name when quoted, which is why the
        // table statements quote every name with backticks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sector` (`id` TEXT NOT NULL, `sector` TEXT, `tag` TEXT, `order` INTEGER, `icon` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ticket_notes` (`id` TEXT NOT NULL, `type` TEXT, `tag` TEXT, `amountModifier` INTEGER, `order` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ticket_type` (`id` TEXT NOT NULL, `type` TEXT, `tag` TEXT, `amountModifier` INTEGER, `order` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ticket_validities` (`id` TEXT NOT NULL, `validity` TEXT, `tag` TEXT, `days` INTEGER, `order` INTEGER, PRIMARY KEY(`id`))");
        // Apart from the TEXT ids, only date here and syncAction in tickets are NOT NULL, and
        // every other column accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ticket_notification` (`id` TEXT NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // These 25 columns, with their types and nullability, must match _columnsTickets in
        // onValidateSchema exactly, or a migrated file fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tickets` (`id` TEXT NOT NULL, `amount` REAL, `name` TEXT, `otherLocality` TEXT, `otherCommerce` TEXT, `otherSector` TEXT, `otherTypeNote` TEXT, `otherType` TEXT, `observations` TEXT, `ocr` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER, `type` TEXT, `typeNote` TEXT, `sector` TEXT, `commerce` TEXT, `validity` TEXT, `locality` TEXT, `coordinates` TEXT, `notificationDate` INTEGER, `purchaseDate` INTEGER, `images` TEXT, `isEcoticket` INTEGER, `verified` INTEGER, `syncAction` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is read back on later opens and compared with the one passed to
        // RoomOpenHelper. INSERT OR REPLACE keeps a single row however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8570e8df07ad3efc6ea7f09e122d1f7e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room falls back to wiping data instead of migrating. room_master_table stays,
        // and the next createAllTables rewrites its hash.
        _db.execSQL("DROP TABLE IF EXISTS `Country`");
        _db.execSQL("DROP TABLE IF EXISTS `sector`");
        _db.execSQL("DROP TABLE IF EXISTS `ticket_notes`");
        _db.execSQL("DROP TABLE IF EXISTS `ticket_type`");
        _db.execSQL("DROP TABLE IF EXISTS `ticket_validities`");
        _db.execSQL("DROP TABLE IF EXISTS `ticket_notification`");
        _db.execSQL("DROP TABLE IF EXISTS `tickets`");
        // mCallbacks is null when no callback was registered, and callbacks learn of the wipe only
        // after all seven tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so the tracker and the callbacks find the database open. The
        // tracker is prepared on this connection before any callback can run a query it must
        // observe.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migrations change tables. This schema declares
        // no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the Country table Room expects. TableInfo.Column takes the name, type, NOT
        // NULL flag, position in the primary key (0 for none), default value and origin, so id
        // here is nullable with key position 1, as in its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCountry = new HashMap<String, TableInfo.Column>(6);
        _columnsCountry.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountry.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountry = new TableInfo("Country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
        // TableInfo.read inspects the table actually in the file, and equals compares columns,
        // foreign keys and indices. Any difference, such as a missing column or changed
        // nullability, fails validation.
        final TableInfo _existingCountry = TableInfo.read(_db, "Country");
        if (! _infoCountry.equals(_existingCountry)) {
          // The first table that does not match ends validation. The message names the table and
          // entity class with both definitions, and RoomOpenHelper refuses to open the file on a
          // false result.
          return new RoomOpenHelper.ValidationResult(false, "Country(com.seltalio.phototicket.authentication.domain.model.Country).\n"
                  + " Expected:\n" + _infoCountry + "\n"
                  + " Found:\n" + _existingCountry);
        }
        final HashMap<String, TableInfo.Column> _columnsSector = new HashMap<String, TableInfo.Column>(5);
        // Unlike Country's id, sector's TEXT id is NOT NULL, so true is passed here.
        _columnsSector.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSector.put("sector", new TableInfo.Column("sector", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSector.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSector.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSector.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSector = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSector = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSector = new TableInfo("sector", _columnsSector, _foreignKeysSector, _indicesSector);
        final TableInfo _existingSector = TableInfo.read(_db, "sector");
        if (! _infoSector.equals(_existingSector)) {
          return new RoomOpenHelper.ValidationResult(false, "sector(com.seltalio.phototicket.tickets.domain.model.Sector).\n"
                  + " Expected:\n" + _infoSector + "\n"
                  + " Found:\n" + _existingSector);
        }
        // ticket_notes and ticket_type have identical columns but are checked separately, each
        // against its own table and entity.
        final HashMap<String, TableInfo.Column> _columnsTicketNotes = new HashMap<String, TableInfo.Column>(5);
        _columnsTicketNotes.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketNotes.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketNotes.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketNotes.put("amountModifier", new TableInfo.Column("amountModifier", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketNotes.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicketNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicketNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTicketNotes = new TableInfo("ticket_notes", _columnsTicketNotes, _foreignKeysTicketNotes, _indicesTicketNotes);
        final TableInfo _existingTicketNotes = TableInfo.read(_db, "ticket_notes");
        if (! _infoTicketNotes.equals(_existingTicketNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "ticket_notes(com.seltalio.phototicket.tickets.domain.model.TicketTypeNote).\n"
                  + " Expected:\n" + _infoTicketNotes + "\n"
                  + " Found:\n" + _existingTicketNotes);
        }
        final HashMap<String, TableInfo.Column> _columnsTicketType = new HashMap<String, TableInfo.Column>(5);
        _columnsTicketType.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketType.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketType.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketType.put("amountModifier", new TableInfo.Column("amountModifier", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketType.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicketType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicketType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTicketType = new TableInfo("ticket_type", _columnsTicketType, _foreignKeysTicketType, _indicesTicketType);
        final TableInfo _existingTicketType = TableInfo.read(_db, "ticket_type");
        if (! _infoTicketType.equals(_existingTicketType)) {
          return new RoomOpenHelper.ValidationResult(false, "ticket_type(com.seltalio.phototicket.tickets.domain.model.TicketType).\n"
                  + " Expected:\n" + _infoTicketType + "\n"
                  + " Found:\n" + _existingTicketType);
        }
        final HashMap<String, TableInfo.Column> _columnsTicketValidities = new HashMap<String, TableInfo.Column>(5);
        _columnsTicketValidities.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketValidities.put("validity", new TableInfo.Column("validity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketValidities.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketValidities.put("days", new TableInfo.Column("days", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketValidities.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicketValidities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicketValidities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTicketValidities = new TableInfo("ticket_validities", _columnsTicketValidities, _foreignKeysTicketValidities, _indicesTicketValidities);
        final TableInfo _existingTicketValidities = TableInfo.read(_db, "ticket_validities");
        if (! _infoTicketValidities.equals(_existingTicketValidities)) {
          return new RoomOpenHelper.ValidationResult(false, "ticket_validities(com.seltalio.phototicket.tickets.domain.model.Validity).\n"
                  + " Expected:\n" + _infoTicketValidities + "\n"
                  + " Found:\n" + _existingTicketValidities);
        }
        // The capacity of 2 matches the table's two columns, id and date, and both pass true for
        // NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTicketNotification = new HashMap<String, TableInfo.Column>(2);
        _columnsTicketNotification.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketNotification.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicketNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicketNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTicketNotification = new TableInfo("ticket_notification", _columnsTicketNotification, _foreignKeysTicketNotification, _indicesTicketNotification);
        final TableInfo _existingTicketNotification = TableInfo.read(_db, "ticket_notification");
        if (! _infoTicketNotification.equals(_existingTicketNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "ticket_notification(com.seltalio.phototicket.tickets.domain.model.TicketNotification).\n"
                  + " Expected:\n" + _infoTicketNotification + "\n"
                  + " Found:\n" + _existingTicketNotification);
        }
        // The capacity of 25 matches the tickets columns. syncAction is the only column besides id
        // that passes true for NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTickets = new HashMap<String, TableInfo.Column>(25);
        _columnsTickets.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("amount", new TableInfo.Column("amount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("otherLocality", new TableInfo.Column("otherLocality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("otherCommerce", new TableInfo.Column("otherCommerce", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("otherSector", new TableInfo.Column("otherSector", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("otherTypeNote", new TableInfo.Column("otherTypeNote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("otherType", new TableInfo.Column("otherType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("observations", new TableInfo.Column("observations", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("ocr", new TableInfo.Column("ocr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("typeNote", new TableInfo.Column("typeNote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("sector", new TableInfo.Column("sector", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("commerce", new TableInfo.Column("commerce", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("validity", new TableInfo.Column("validity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("coordinates", new TableInfo.Column("coordinates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("notificationDate", new TableInfo.Column("notificationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("purchaseDate", new TableInfo.Column("purchaseDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("isEcoticket", new TableInfo.Column("isEcoticket", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("verified", new TableInfo.Column("verified", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTickets.put("syncAction", new TableInfo.Column("syncAction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTickets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTickets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTickets = new TableInfo("tickets", _columnsTickets, _foreignKeysTickets, _indicesTickets);
        final TableInfo _existingTickets = TableInfo.read(_db, "tickets");
        if (! _infoTickets.equals(_existingTickets)) {
          return new RoomOpenHelper.ValidationResult(false, "tickets(com.seltalio.phototicket.tickets.domain.model.Ticket).\n"
                  + " Expected:\n" + _infoTickets + "\n"
                  + " Found:\n" + _existingTickets);
        }
        // This is reached only when all seven tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8570e8df07ad3efc6ea7f09e122d1f7e", "8570e8df07ad3efc6ea7f09e122d1f7e");
    // The file name comes from the configuration, and a null name makes the helper open an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory in the configuration, so whoever builds the database
    // chooses the SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, both maps are empty. Only writes to the seven listed
    // tables reach observers, so a table left out here would never notify them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Country","sector","ticket_notes","ticket_type","ticket_validities","ticket_notification","tickets");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The seven deletes share one transaction, so either every table is emptied or, if one
      // fails, none is. The tables and room_master_table remain, so the schema and its hash
      // survive.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Country`");
      _db.execSQL("DELETE FROM `sector`");
      _db.execSQL("DELETE FROM `ticket_notes`");
      _db.execSQL("DELETE FROM `ticket_type`");
      _db.execSQL("DELETE FROM `ticket_validities`");
      _db.execSQL("DELETE FROM `ticket_notification`");
      _db.execSQL("DELETE FROM `tickets`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM sit in finally, so they run even after a failed delete. A full
      // checkpoint copies write-ahead-log pages into the main file, and VACUUM then compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when the caller's outer
      // transaction is still open after this endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports through
    // getRequiredConverters, and CountryDao's list is empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CountryDao.class, CountryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SectorDao.class, SectorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TicketTypesDao.class, TicketTypesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TicketTypesNotesDao.class, TicketTypesNotesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TicketValiditiesDao.class, TicketValiditiesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TicketNotificationDao.class, TicketNotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TicketDao.class, TicketDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs or auto-migrations, so a version change relies on
    // migrations supplied through the configuration.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public CountryDao countryDao() {
    // Once the field is set, the DAO is returned without taking the lock.
    if (_countryDao != null) {
      return _countryDao;
    } else {
      synchronized(this) {
        // The field is checked again under the lock because another thread may have created the
        // DAO while this one waited, so each database makes at most one CountryDao_Impl.
        if(_countryDao == null) {
          // The DAO keeps this database for its transactions and queries.
          _countryDao = new CountryDao_Impl(this);
        }
        return _countryDao;
      }
    }
  }

  /**
   * This uses the same double-checked creation as countryDao, locking on this database.
   */
  @Override
  public SectorDao sectorDao() {
    if (_sectorDao != null) {
      return _sectorDao;
    } else {
      synchronized(this) {
        if(_sectorDao == null) {
          _sectorDao = new SectorDao_Impl(this);
        }
        return _sectorDao;
      }
    }
  }

  @Override
  public TicketTypesDao typesDao() {
    if (_typesDao != null) {
      return _typesDao;
    } else {
      synchronized(this) {
        if(_typesDao == null) {
          _typesDao = new TicketTypesDao_Impl(this);
        }
        return _typesDao;
      }
    }
  }

  @Override
  public TicketTypesNotesDao typesNotesDao() {
    if (_typesNotesDao != null) {
      return _typesNotesDao;
    } else {
      synchronized(this) {
        if(_typesNotesDao == null) {
          _typesNotesDao = new TicketTypesNotesDao_Impl(this);
        }
        return _typesNotesDao;
      }
    }
  }

  @Override
  public TicketValiditiesDao validitiesDao() {
    if (_validitiesDao != null) {
      return _validitiesDao;
    } else {
      synchronized(this) {
        if(_validitiesDao == null) {
          _validitiesDao = new TicketValiditiesDao_Impl(this);
        }
        return _validitiesDao;
      }
    }
  }

  @Override
  public TicketNotificationDao notificationsDao() {
    if (_notificationsDao != null) {
      return _notificationsDao;
    } else {
      synchronized(this) {
        if(_notificationsDao == null) {
          _notificationsDao = new TicketNotificationDao_Impl(this);
        }
        return _notificationsDao;
      }
    }
  }

  /**
   * Like the other six getters, this creates the ticket DAO once, under the lock, and returns the
   * same instance afterwards.
   */
  @Override
  public TicketDao ticketDao() {
    if (_ticketDao != null) {
      return _ticketDao;
    } else {
      synchronized(this) {
        if(_ticketDao == null) {
          _ticketDao = new TicketDao_Impl(this);
        }
        return _ticketDao;
      }
    }
  }
}
