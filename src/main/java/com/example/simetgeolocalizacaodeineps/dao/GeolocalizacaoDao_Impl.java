/*
 * Stores and reads location fixes keyed by an `inep` string in the `Geolocalizacao` table through
 * Room. The constructor builds three reusable statements on the same database: an insert of all
 * six columns, a delete by `inep`, and an update that sets `isSent` to 1. Each write runs inside a
 * begin, mark-successful, end transaction, so a failure rolls the change back. The three reads
 * acquire a pooled query, map the cursor rows into objects, and close and release in `finally`.
 * The pending reads return only rows with `isSent = 0`, so a row drops out of them after
 * `setGeolocationSent` is called for its `inep`.
 */
package com.example.simetgeolocalizacaodeineps.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.simetgeolocalizacaodeineps.model.Geolocalizacao;
import com.example.simetgeolocalizacaodeineps.model.GeolocalizacaoNomeada;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class GeolocalizacaoDao_Impl implements GeolocalizacaoDao {
  private final RoomDatabase __db;

  /**
   * Binds the columns in the order `inep`, `latitude`, `longitude`, `accuracy`, `timestamp`,
   * `isSent`; this order must match the column list in its SQL.
   */
  private final EntityInsertionAdapter<Geolocalizacao> __insertionAdapterOfGeolocalizacao;

  /**
   * Deletes by `inep` alone, so every row carrying that `inep` is removed, not only the one
   * matching the passed object's other fields.
   */
  private final EntityDeletionOrUpdateAdapter<Geolocalizacao> __deletionAdapterOfGeolocalizacao;

  /**
   * A single statement shared across calls; each `acquire()` must be paired with a `release()`.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetGeolocationSent;

  public GeolocalizacaoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeolocalizacao = new EntityInsertionAdapter<Geolocalizacao>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint makes the statement fail and throw.
        // The surrounding transaction is then never marked successful, and nothing is kept.
        return "INSERT OR ABORT INTO `Geolocalizacao` (`inep`,`latitude`,`longitude`,`accuracy`,`timestamp`,`isSent`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Geolocalizacao value) {
        // A null `inep` is bound as SQL NULL; calling `bindString` with null is not used.
        if (value.getInep() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getInep());
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getAccuracy());
        stmt.bindLong(5, value.getTimestamp());
        final int _tmp;
        // The boolean is stored as the integer 1 or 0; the reads below turn it back into a boolean
        // with `!= 0`.
        _tmp = value.isSent() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfGeolocalizacao = new EntityDeletionOrUpdateAdapter<Geolocalizacao>(__db) {
      @Override
      public String createQuery() {
        // If `inep` is null, the bound NULL makes `inep = NULL` match no rows in SQL, so nothing
        // is deleted.
        return "DELETE FROM `Geolocalizacao` WHERE `inep` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Geolocalizacao value) {
        if (value.getInep() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getInep());
        }
      }
    };
    this.__preparedStmtOfSetGeolocationSent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks every row with the given `inep` as sent. A null argument binds NULL, which matches
        // no rows.
        final String _query = "UPDATE Geolocalizacao SET isSent = 1 WHERE inep = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertNewGeolication(final Geolocalizacao geolocalizacao) {
    __db.assertNotSuspendingTransaction();
    // `setTransactionSuccessful` runs only after `insert` returns. If `insert` throws,
    // `endTransaction` in `finally` rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeolocalizacao.insert(geolocalizacao);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeGeolocation(final Geolocalizacao geolocalizacao) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that `handle` reports is discarded; deleting a missing `inep` is
      // not an error.
      __deletionAdapterOfGeolocalizacao.handle(geolocalizacao);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setGeolocationSent(final String inep) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts, and the `finally` block
    // releases it even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetGeolocationSent.acquire();
    int _argIndex = 1;
    if (inep == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, inep);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is ignored, so an `inep` with no rows completes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetGeolocationSent.release(_stmt);
    }
  }

  @Override
  public List<Geolocalizacao> getAllGeolocations() {
    // Reads the whole table with no ORDER BY, so callers must not rely on the row order.
    final String _sql = "SELECT * FROM Geolocalizacao;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfInep = CursorUtil.getColumnIndexOrThrow(_cursor, "inep");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsSent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSent");
      // The list is presized to the cursor's row count to avoid growing it while copying.
      final List<Geolocalizacao> _result = new ArrayList<Geolocalizacao>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Geolocalizacao _item;
        final String _tmpInep;
        if (_cursor.isNull(_cursorIndexOfInep)) {
          _tmpInep = null;
        } else {
          _tmpInep = _cursor.getString(_cursorIndexOfInep);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final float _tmpAccuracy;
        // `accuracy` is written with `bindDouble` but read back as a float, so precision beyond
        // float is lost on reading.
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsSent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp != 0;
        _item = new Geolocalizacao(_tmpInep,_tmpLatitude,_tmpLongitude,_tmpAccuracy,_tmpTimestamp,_tmpIsSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Geolocalizacao> getPendingGeolocation() {
    // Only rows still at `isSent = 0` are returned, meaning rows not yet passed to
    // `setGeolocationSent`.
    final String _sql = "SELECT * FROM Geolocalizacao WHERE isSent = 0;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfInep = CursorUtil.getColumnIndexOrThrow(_cursor, "inep");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsSent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSent");
      final List<Geolocalizacao> _result = new ArrayList<Geolocalizacao>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Geolocalizacao _item;
        final String _tmpInep;
        if (_cursor.isNull(_cursorIndexOfInep)) {
          _tmpInep = null;
        } else {
          _tmpInep = _cursor.getString(_cursorIndexOfInep);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpIsSent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSent);
        _tmpIsSent = _tmp != 0;
        _item = new Geolocalizacao(_tmpInep,_tmpLatitude,_tmpLongitude,_tmpAccuracy,_tmpTimestamp,_tmpIsSent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GeolocalizacaoNomeada> getPendingGeolocationList() {
    // The INNER JOIN drops any unsent location whose `inep` has no matching `escolas.co_entidade`,
    // so this list can be shorter than `getPendingGeolocation()`. The school name comes back under
    // the alias `nomeEscola`.
    final String _sql = "SELECT geo.*, escolas.no_entidade AS nomeEscola" +
    "  FROM Geolocalizacao as geo" +
    " INNER JOIN escolas ON escolas.co_entidade = geo.inep WHERE isSent = 0;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfInep = CursorUtil.getColumnIndexOrThrow(_cursor, "inep");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsSent = CursorUtil.getColumnIndexOrThrow(_cursor, "isSent");
      // The alias column is looked up next to the `geo.*` columns; renaming the alias in the SQL
      // requires the same change here.
      final int _cursorIndexOfNomeEscola = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeEscola");
      final List<GeolocalizacaoNomeada> _result = new ArrayList<GeolocalizacaoNomeada>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GeolocalizacaoNomeada _item;
        final String _tmpNomeEscola;
        if (_cursor.isNull(_cursorIndexOfNomeEscola)) {
          _tmpNomeEscola = null;
        } else {
          _tmpNomeEscola = _cursor.getString(_cursorIndexOfNomeEscola);
        }
        final Geolocalizacao _tmpGeolocalizacao;
        // The embedded `Geolocalizacao` is null only when all six of its columns are NULL.
        // Otherwise it is built, with any NULL numeric column read as the cursor's default, and
        // the item still carries the school name.
        if (! (_cursor.isNull(_cursorIndexOfInep) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfAccuracy) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfIsSent))) {
          final String _tmpInep;
          if (_cursor.isNull(_cursorIndexOfInep)) {
            _tmpInep = null;
          } else {
            _tmpInep = _cursor.getString(_cursorIndexOfInep);
          }
          final double _tmpLatitude;
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          final double _tmpLongitude;
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          final float _tmpAccuracy;
          _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final boolean _tmpIsSent;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsSent);
          _tmpIsSent = _tmp != 0;
          _tmpGeolocalizacao = new Geolocalizacao(_tmpInep,_tmpLatitude,_tmpLongitude,_tmpAccuracy,_tmpTimestamp,_tmpIsSent);
        } else {
          _tmpGeolocalizacao = null;
        }
        _item = new GeolocalizacaoNomeada(_tmpGeolocalizacao,_tmpNomeEscola);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no column needs a type converter; the boolean is converted
   * inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
