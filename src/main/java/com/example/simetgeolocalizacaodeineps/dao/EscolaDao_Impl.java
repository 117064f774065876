/*
 * Looks up a single school row in the `escolas` table by its numeric code and maps it to an
 * `Escola`, returning null when no row matches. The constructor only stores the Room database
 * handle. `getEscolaByInep` acquires a pooled one-argument query, reads the four columns by name
 * from the first result row, and always closes the cursor and releases the statement in its
 * `finally` block.
 */
package com.example.simetgeolocalizacaodeineps.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.example.simetgeolocalizacaodeineps.model.Escola;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class EscolaDao_Impl implements EscolaDao {
  /**
   * Database that every query in this class runs against; it is supplied by the caller and never
   * replaced.
   */
  private final RoomDatabase __db;

  public EscolaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Escola getEscolaByInep(final int inep) {
    final String _sql = "SELECT * FROM escolas WHERE co_entidade = ?";
    // The pooled statement is sized for exactly one bind argument; it must be released (see the
    // `finally` block) so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inep);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so the query keeps working if the column order changes; a
      // missing column throws instead of returning -1.
      final int _cursorIndexOfCoEntidade = CursorUtil.getColumnIndexOrThrow(_cursor, "co_entidade");
      final int _cursorIndexOfNoEntidade = CursorUtil.getColumnIndexOrThrow(_cursor, "no_entidade");
      final int _cursorIndexOfNmMunicip = CursorUtil.getColumnIndexOrThrow(_cursor, "nm_municip");
      final int _cursorIndexOfNmEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "nm_estado");
      final Escola _result;
      // Only the first row is read; if several rows share the same `co_entidade`, the extra rows
      // are ignored, and an empty result yields null.
      if(_cursor.moveToFirst()) {
        final int _tmpCoEntidade;
        _tmpCoEntidade = _cursor.getInt(_cursorIndexOfCoEntidade);
        final String _tmpNoEntidade;
        // Text columns that hold SQL NULL are passed to `Escola` as null rather than as an empty
        // string.
        if (_cursor.isNull(_cursorIndexOfNoEntidade)) {
          _tmpNoEntidade = null;
        } else {
          _tmpNoEntidade = _cursor.getString(_cursorIndexOfNoEntidade);
        }
        final String _tmpNmMunicip;
        if (_cursor.isNull(_cursorIndexOfNmMunicip)) {
          _tmpNmMunicip = null;
        } else {
          _tmpNmMunicip = _cursor.getString(_cursorIndexOfNmMunicip);
        }
        final String _tmpNmEstado;
        if (_cursor.isNull(_cursorIndexOfNmEstado)) {
          _tmpNmEstado = null;
        } else {
          _tmpNmEstado = _cursor.getString(_cursorIndexOfNmEstado);
        }
        _result = new Escola(_tmpCoEntidade,_tmpNoEntidade,_tmpNmMunicip,_tmpNmEstado);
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
   * Returns an empty list because every column here maps directly to a primitive or a `String`.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
