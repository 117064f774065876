/*
 * Builds and checks the SQLite schema behind INEPDatabase and hands out its two DAOs.
 * createOpenHelper wires a RoomOpenHelper whose delegate creates, drops and validates the escolas
 * and Geolocalizacao tables. On each open, the delegate stores the database handle and starts
 * invalidation tracking before it runs the registered callbacks. createInvalidationTracker watches
 * those same two tables, so observers of either are told when they change. Each DAO accessor
 * builds its DAO once, on first use, and passes this database as the instance the DAO runs its
 * queries through; clearAllTables empties both tables in one transaction.
 */
package com.example.simetgeolocalizacaodeineps;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.example.simetgeolocalizacaodeineps.dao.EscolaDao;
import com.example.simetgeolocalizacaodeineps.dao.EscolaDao_Impl;
import com.example.simetgeolocalizacaodeineps.dao.GeolocalizacaoDao;
import com.example.simetgeolocalizacaodeineps.dao.GeolocalizacaoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of INEPDatabase. The tables are the ones that the DAO implementations
 * query: escolas, the bundled school list, and Geolocalizacao, the stored locations.
 */
@SuppressWarnings("unchecked")
public final class INEPDatabase_Impl extends INEPDatabase {
  /**
   * Null until escolaDao() first runs. It is volatile, so a thread that reads it as non-null
   * without taking the lock also sees a fully built DAO.
   */
  private volatile EscolaDao _escolaDao;

  /**
   * The same lazily filled, volatile cache, used by geolocalizacaoDao().
   */
  private volatile GeolocalizacaoDao _geolocalizacaoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version that RoomOpenHelper uses to decide between
    // creating and migrating the file; the strings after the delegate are the schema hash it
    // checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // co_entidade is the integer primary key, so the table holds one row per school code. All
        // four columns are NOT NULL, and onValidateSchema expects exactly that.
        db.execSQL("CREATE TABLE IF NOT EXISTS `escolas` (`co_entidade` INTEGER NOT NULL, `no_entidade` TEXT NOT NULL, `nm_municip` TEXT NOT NULL, `nm_estado` TEXT NOT NULL, PRIMARY KEY(`co_entidade`))");
        // inep is a TEXT primary key, so the table cannot hold two locations for the same code.
        // isSent is stored as an INTEGER flag.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Geolocalizacao` (`inep` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `isSent` INTEGER NOT NULL, PRIMARY KEY(`inep`))");
        // A separate non-unique index on the primary-key column. onValidateSchema lists this index
        // too, so changing it here but not there makes validation fail.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Geolocalizacao_inep` ON `Geolocalizacao` (`inep`)");
        // The master table records the schema hash that later opens compare against, and INSERT OR
        // REPLACE keeps it to a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0802615d2b6e38e5c8a7090f6d3f6470')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped. room_master_table stays and is overwritten by
        // the INSERT OR REPLACE in createAllTables when that runs.
        db.execSQL("DROP TABLE IF EXISTS `escolas`");
        db.execSQL("DROP TABLE IF EXISTS `Geolocalizacao`");
        // mCallbacks is read once into a local before the null check and the loop. Callbacks hear
        // of the destructive migration only after both drops.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Room calls this only when the file is first created, after createAllTables, so the
        // callbacks receive a database that already has both tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The handle is stored before tracking starts and before the callbacks run, so both
        // already see an open database.
        mDatabase = db;
        // Without this, observed queries on escolas and Geolocalizacao would not be refreshed
        // after writes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      /**
       * Also runs on the copied asset, which has no identity hash yet: its tables must match these.
       */
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsEscolas = new HashMap<String, TableInfo.Column>(4);
        // The Column arguments are name, SQL type, not-null and position in the primary key. The 1
        // marks co_entidade as the sole key column, and 0 marks the other columns as outside the
        // key.
        _columnsEscolas.put("co_entidade", new TableInfo.Column("co_entidade", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEscolas.put("no_entidade", new TableInfo.Column("no_entidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEscolas.put("nm_municip", new TableInfo.Column("nm_municip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEscolas.put("nm_estado", new TableInfo.Column("nm_estado", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indexes are expected on escolas.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEscolas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEscolas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEscolas = new TableInfo("escolas", _columnsEscolas, _foreignKeysEscolas, _indicesEscolas);
        // TableInfo.read describes the table as it exists in the file. A missing column, a
        // different type or a nullable column therefore fails the equals check, and the returned
        // result carries both descriptions for Room to report.
        final TableInfo _existingEscolas = TableInfo.read(db, "escolas");
        if (!_infoEscolas.equals(_existingEscolas)) {
          return new RoomOpenHelper.ValidationResult(false, "escolas(com.example.simetgeolocalizacaodeineps.model.Escola).\n"
                  + " Expected:\n" + _infoEscolas + "\n"
                  + " Found:\n" + _existingEscolas);
        }
        // Geolocalizacao is checked the same way, but only after escolas passes. A file that is
        // wrong in both tables reports only escolas.
        final HashMap<String, TableInfo.Column> _columnsGeolocalizacao = new HashMap<String, TableInfo.Column>(6);
        _columnsGeolocalizacao.put("inep", new TableInfo.Column("inep", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocalizacao.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocalizacao.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocalizacao.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocalizacao.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocalizacao.put("isSent", new TableInfo.Column("isSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeolocalizacao = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeolocalizacao = new HashSet<TableInfo.Index>(1);
        // To match, the file's index must have this name, must not be unique, and must cover the
        // single column inep in ascending order.
        _indicesGeolocalizacao.add(new TableInfo.Index("index_Geolocalizacao_inep", false, Arrays.asList("inep"), Arrays.asList("ASC")));
        final TableInfo _infoGeolocalizacao = new TableInfo("Geolocalizacao", _columnsGeolocalizacao, _foreignKeysGeolocalizacao, _indicesGeolocalizacao);
        final TableInfo _existingGeolocalizacao = TableInfo.read(db, "Geolocalizacao");
        if (!_infoGeolocalizacao.equals(_existingGeolocalizacao)) {
          return new RoomOpenHelper.ValidationResult(false, "Geolocalizacao(com.example.simetgeolocalizacaodeineps.model.Geolocalizacao).\n"
                  + " Expected:\n" + _infoGeolocalizacao + "\n"
                  + " Found:\n" + _existingGeolocalizacao);
        }
        // Both tables match, so the schema is accepted and the open continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0802615d2b6e38e5c8a7090f6d3f6470", "0802615d2b6e38e5c8a7090f6d3f6470");
    // configuration.name is the database file name. The factory passed to the Room builder opens
    // that file with the callback above, so every open goes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty and the tracker watches only the
    // two named tables. A query reading any other table would not refresh its observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "escolas", "Geolocalizacao");
  }

  /**
   * Refuses to run on the main thread, then deletes every row of both tables inside one
   * transaction, so either both tables end up empty or neither does.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `escolas`");
      _db.execSQL("DELETE FROM `Geolocalizacao`");
      super.setTransactionSuccessful();
    } finally {
      // This sits in finally, so a failed delete still ends the transaction and is rolled back.
      super.endTransaction();
      // The checkpoint and VACUUM give the freed pages back, which a transaction would forbid.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If this call was nested inside a caller's transaction, endTransaction leaves that
      // transaction open, VACUUM is skipped, and the deletes take effect only when the outer
      // transaction commits.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing, so Room
    // can match them against the converters given to its builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EscolaDao.class, EscolaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeolocalizacaoDao.class, GeolocalizacaoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public EscolaDao escolaDao() {
    // Double-checked locking. The unlocked read serves the common case, and the second null test
    // under the lock keeps two racing threads from each building a DAO.
    if (_escolaDao != null) {
      return _escolaDao;
    } else {
      synchronized(this) {
        if(_escolaDao == null) {
          _escolaDao = new EscolaDao_Impl(this);
        }
        return _escolaDao;
      }
    }
  }

  @Override
  public GeolocalizacaoDao geolocalizacaoDao() {
    // Same pattern as escolaDao(), and both accessors lock on this database.
    if (_geolocalizacaoDao != null) {
      return _geolocalizacaoDao;
    } else {
      synchronized(this) {
        if(_geolocalizacaoDao == null) {
          _geolocalizacaoDao = new GeolocalizacaoDao_Impl(this);
        }
        return _geolocalizacaoDao;
      }
    }
  }
}
