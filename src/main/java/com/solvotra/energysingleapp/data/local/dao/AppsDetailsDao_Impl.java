package com.solvotra.energysingleapp.data.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solvotra.energysingleapp.data.remote.model.AppsDetails;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.util.AppsDetailsTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Room access for the apps table: insert-or-replace of one AppsDetails, delete of every row, and a
 * synchronous read of all rows. The apps map and the update date go through
 * AppsDetailsTypeConverter as JSON text and epoch milliseconds.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppsDetailsDao_Impl implements AppsDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAppsDetails;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AppsDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppsDetails = new EntityInsertionAdapter<AppsDetails>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a new AppsDetails gets the next autoincrement
        // id instead of replacing a row with id 0.
        return "INSERT OR REPLACE INTO `apps`(`id`,`apps`,`updateDate`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppsDetails value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = AppsDetailsTypeConverter.fromApps(value.getApps());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = AppsDetailsTypeConverter.fromDate(value.getUpdateDate());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM apps";
        return _query;
      }
    };
  }

  @Override
  public void saveAppsData(AppsDetails appsDetails) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppsDetails.insert(appsDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Runs synchronously on the calling thread. Rows come back in table order, so index 0 is the
   * oldest stored row; an empty table gives an empty list.
   */
  @Override
  public List<AppsDetails> checkIfDataAvailable() {
    final String _sql = "SELECT * FROM apps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfApps = _cursor.getColumnIndexOrThrow("apps");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
      final List<AppsDetails> _result = new ArrayList<AppsDetails>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppsDetails _item;
        _item = new AppsDetails();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Map<String, GlobalHomeDto> _tmpApps;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfApps);
        _tmpApps = AppsDetailsTypeConverter.toApps(_tmp);
        _item.setApps(_tmpApps);
        final Date _tmpUpdateDate;
        final Long _tmp_1;
        // A NULL updateDate stays null instead of reading as 0, which would be 1970.
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        _tmpUpdateDate = AppsDetailsTypeConverter.toDate(_tmp_1);
        _item.setUpdateDate(_tmpUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
