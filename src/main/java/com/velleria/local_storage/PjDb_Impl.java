/*
 * Implements PjDb for Room at schema version 2, with one table, post_ugc. RoomOpenHelper drives
 * the delegate below: it creates the tables on a fresh file, drops them on destructive migration,
 * checks the live post_ugc shape after opening or migrating, and forwards each event to registered
 * callbacks. The invalidation tracker watches only post_ugc. The single PostUgcDao is built lazily
 * and shared by all callers.
 */
package com.velleria.local_storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velleria.local_storage.dao.PostUgcDao;
import com.velleria.local_storage.dao.PostUgcDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class PjDb_Impl extends PjDb {
  /**
   * Volatile, so the unlocked read in postUgcDao sees a fully constructed DAO that another thread
   * published.
   */
  private volatile PostUgcDao _postUgcDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is compared with the on-disk version to choose create, migrate or destructive
    // drop; the two trailing strings are the identity hashes RoomOpenHelper checks against
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id column is a nullable INTEGER primary key, so SQLite assigns a rowid when an
        // insert leaves id null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post_ugc` (`id` INTEGER, `title` TEXT, `content` TEXT, `challengeId` TEXT, `images_Array` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the schema identity, so a later open can detect a schema change made
        // without a version bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'be347d4837589f36039b1f6c4831cd1f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs only on destructive migration; callbacks are told afterwards so they can react to
        // the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `post_ugc`");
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
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // callbacks can already query through Room.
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
        // Removes full-text-search sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of post_ugc: five columns, none marked NOT NULL, only id at primary-key
        // position 1, no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsPostUgc = new HashMap<String, TableInfo.Column>(5);
        _columnsPostUgc.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostUgc.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostUgc.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostUgc.put("challengeId", new TableInfo.Column("challengeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostUgc.put("images_Array", new TableInfo.Column("images_Array", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostUgc = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostUgc = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostUgc = new TableInfo("post_ugc", _columnsPostUgc, _foreignKeysPostUgc, _indicesPostUgc);
        final TableInfo _existingPostUgc = TableInfo.read(_db, "post_ugc");
        // Any difference from the table read from the open file, such as an extra column or a NOT
        // NULL flag, returns a failed result that holds both descriptions, and Room then aborts
        // the open.
        if (! _infoPostUgc.equals(_existingPostUgc)) {
          return new RoomOpenHelper.ValidationResult(false, "post_ugc(com.velleria.local_storage.enity.PostUgcEntity).\n"
                  + " Expected:\n" + _infoPostUgc + "\n"
                  + " Found:\n" + _existingPostUgc);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "be347d4837589f36039b1f6c4831cd1f", "1ceb83362a4f9281d063de80ade43506");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the caller decides which SQLite helper
    // implementation backs this database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only post_ugc is observed; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "post_ugc");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread, because the delete and the VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `post_ugc`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint is taken; VACUUM runs only when no outer
      // transaction is still open, because SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters PostUgcDao needs, so Room can check that they were supplied.
    _typeConvertersMap.put(PostUgcDao.class, PostUgcDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // There are no auto migrations; upgrades rely on the manual MIGRATION_1_2 that PjDbManager
    // registers.
    return Arrays.asList();
  }

  @Override
  public PostUgcDao postUgcDao() {
    // Double-checked creation: the fast path skips the lock once the DAO exists, and the second
    // check under the lock stops two threads from each creating one.
    if (_postUgcDao != null) {
      return _postUgcDao;
    } else {
      synchronized(this) {
        if(_postUgcDao == null) {
          _postUgcDao = new PostUgcDao_Impl(this);
        }
        return _postUgcDao;
      }
    }
  }
}
