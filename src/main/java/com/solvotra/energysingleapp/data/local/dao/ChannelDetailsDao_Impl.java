/*
 * Persists and reads channel rows in the channelDetails table through Room. An insertion adapter
 * flattens a Channel into fifteen columns, a shared prepared statement deletes by id, and a query
 * rebuilds Channel objects from a cursor. Each write runs in its own transaction on the calling
 * thread. The read returns LiveData whose rows are computed on the database query executor and
 * recomputed whenever channelDetails changes. Nested genre and description objects are stored as
 * two prefixed columns each, and the tag list is stored as one string through
 * ChannelTagTypeConverter in both directions.
 */
package com.solvotra.energysingleapp.data.local.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solvotra.energysingleapp.data.remote.model.Channel;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.util.ChannelTagTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ChannelDetailsDao_Impl implements ChannelDetailsDao {
  /**
   * Database that owns the transactions, statements and invalidation tracker used by every method
   * here.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for each insert, so every insert runs on one compiled
   * statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChannel;

  /**
   * Shared so repeated deletes reuse one compiled statement; each use must acquire it and later
   * release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ChannelDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannel = new EntityInsertionAdapter<Channel>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are bound by position in bind, so the order of this column list must match
        // bind indexes 1 to 15. nullif turns a channelLikedId of 0 into NULL, and OR REPLACE
        // removes any row that conflicts on a unique key before inserting.
        return "INSERT OR REPLACE INTO `channelDetails`(`channelLikedId`,`id`,`name`,`short_name`,`stream_url`,`stream_url_low`,`cover_mobile_url`,`logo_primary_url`,`category`,`website`,`tags`,`genre_genreDe`,`genre_genreEn`,`desc_descDe`,`desc_descEn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Channel value) {
        // This is a primitive field, so it is always bound; a default 0 reaches the database as
        // NULL through nullif.
        stmt.bindLong(1, value.channelLikedId);
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getShort_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShort_name());
        }
        if (value.getStream_url() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStream_url());
        }
        if (value.getStream_url_low() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStream_url_low());
        }
        if (value.getCover_mobile_url() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCover_mobile_url());
        }
        if (value.getLogo_primary_url() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLogo_primary_url());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategory());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWebsite());
        }
        // Tags are serialized to one string; a null result from the converter is stored as NULL.
        final String _tmp;
        _tmp = ChannelTagTypeConverter.fromArrayList(value.getTags());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        final GlobalHomeDto.Genre _tmpGenre = value.getGenre();
        // A missing Genre writes NULL into both genre columns, exactly like a Genre whose two
        // values are null, so the reader cannot tell these two cases apart.
        if (_tmpGenre != null) {
          if (_tmpGenre.getGenreDe() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpGenre.getGenreDe());
          }
          if (_tmpGenre.getGenreEn() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpGenre.getGenreEn());
          }
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        // Same flattening as the genre: a null Description writes NULL into both columns 14 and
        // 15.
        final GlobalHomeDto.Description _tmpDescription = value.getDescription();
        if (_tmpDescription != null) {
          if (_tmpDescription.getDescDe() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpDescription.getDescDe());
          }
          if (_tmpDescription.getDescEn() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpDescription.getDescEn());
          }
        } else {
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channelDetails WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveChanelData(Channel channel) {
    // Wrapping the single insert in a transaction makes it atomic; if setTransactionSuccessful is
    // not reached before endTransaction, the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannel.insert(channel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String id) {
    // Acquired before the transaction and released in finally, so the shared statement is handed
    // back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL, and since id = NULL is never true in SQL, nothing is deleted.
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Channel>> getChannelData(String id) {
    final String _sql = "SELECT * FROM channelDetails where id= ?";
    // Acquired from Room's pool with one argument slot and kept for the LiveData's lifetime,
    // because compute may run many times with the same binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // ComputableLiveData runs compute on the query executor when first observed and again after
    // each invalidate, so observers receive a fresh list after every write to channelDetails.
    return new ComputableLiveData<List<Channel>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Channel> compute() {
        // The observer is registered lazily on the first compute. The tracker holds it only
        // weakly, so this field keeps it alive for as long as the LiveData exists.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("channelDetails") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the result stale, so compute runs again and the new list is posted.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are looked up by name because SELECT * fixes no column order; a missing column
          // throws IllegalArgumentException.
          final int _cursorIndexOfChannelLikedId = _cursor.getColumnIndexOrThrow("channelLikedId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("short_name");
          final int _cursorIndexOfStreamUrl = _cursor.getColumnIndexOrThrow("stream_url");
          final int _cursorIndexOfStreamUrlLow = _cursor.getColumnIndexOrThrow("stream_url_low");
          final int _cursorIndexOfCoverMobileUrl = _cursor.getColumnIndexOrThrow("cover_mobile_url");
          final int _cursorIndexOfLogoPrimaryUrl = _cursor.getColumnIndexOrThrow("logo_primary_url");
          final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
          final int _cursorIndexOfWebsite = _cursor.getColumnIndexOrThrow("website");
          final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
          final int _cursorIndexOfGenreGenreDe = _cursor.getColumnIndexOrThrow("genre_genreDe");
          final int _cursorIndexOfGenreGenreEn = _cursor.getColumnIndexOrThrow("genre_genreEn");
          final int _cursorIndexOfDescriptionDescDe = _cursor.getColumnIndexOrThrow("desc_descDe");
          final int _cursorIndexOfDescriptionDescEn = _cursor.getColumnIndexOrThrow("desc_descEn");
          // Presized to the row count; an id with no matching row yields an empty list, not null.
          final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Channel _item;
            final GlobalHomeDto.Genre _tmpGenre;
            // A Genre is built only if at least one of its two columns is non-null. For example,
            // genre_genreDe 'Pop' with genre_genreEn NULL gives a Genre whose genreEn is null,
            // while two NULLs give a null Genre.
            if (! (_cursor.isNull(_cursorIndexOfGenreGenreDe) && _cursor.isNull(_cursorIndexOfGenreGenreEn))) {
              _tmpGenre = new GlobalHomeDto.Genre();
              final String _tmpGenreDe;
              _tmpGenreDe = _cursor.getString(_cursorIndexOfGenreGenreDe);
              _tmpGenre.setGenreDe(_tmpGenreDe);
              final String _tmpGenreEn;
              _tmpGenreEn = _cursor.getString(_cursorIndexOfGenreGenreEn);
              _tmpGenre.setGenreEn(_tmpGenreEn);
            }  else  {
              _tmpGenre = null;
            }
            final GlobalHomeDto.Description _tmpDescription;
            // Same rule for the description: both desc columns NULL yields a null Description on
            // the Channel.
            if (! (_cursor.isNull(_cursorIndexOfDescriptionDescDe) && _cursor.isNull(_cursorIndexOfDescriptionDescEn))) {
              _tmpDescription = new GlobalHomeDto.Description();
              final String _tmpDescDe;
              _tmpDescDe = _cursor.getString(_cursorIndexOfDescriptionDescDe);
              _tmpDescription.setDescDe(_tmpDescDe);
              final String _tmpDescEn;
              _tmpDescEn = _cursor.getString(_cursorIndexOfDescriptionDescEn);
              _tmpDescription.setDescEn(_tmpDescEn);
            }  else  {
              _tmpDescription = null;
            }
            _item = new Channel();
            final int _tmpChannelLikedId;
            _tmpChannelLikedId = _cursor.getInt(_cursorIndexOfChannelLikedId);
            _item.channelLikedId = _tmpChannelLikedId;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpShort_name;
            _tmpShort_name = _cursor.getString(_cursorIndexOfShortName);
            _item.setShort_name(_tmpShort_name);
            final String _tmpStream_url;
            _tmpStream_url = _cursor.getString(_cursorIndexOfStreamUrl);
            _item.setStream_url(_tmpStream_url);
            final String _tmpStream_url_low;
            _tmpStream_url_low = _cursor.getString(_cursorIndexOfStreamUrlLow);
            _item.setStream_url_low(_tmpStream_url_low);
            final String _tmpCover_mobile_url;
            _tmpCover_mobile_url = _cursor.getString(_cursorIndexOfCoverMobileUrl);
            _item.setCover_mobile_url(_tmpCover_mobile_url);
            final String _tmpLogo_primary_url;
            _tmpLogo_primary_url = _cursor.getString(_cursorIndexOfLogoPrimaryUrl);
            _item.setLogo_primary_url(_tmpLogo_primary_url);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final String _tmpWebsite;
            _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            _item.setWebsite(_tmpWebsite);
            final ArrayList<String> _tmpTags;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTags);
            // Reverses the conversion used in bind, turning the stored string back into the tag
            // list.
            _tmpTags = ChannelTagTypeConverter.fromString(_tmp);
            _item.setTags(_tmpTags);
            _item.setGenre(_tmpGenre);
            _item.setDescription(_tmpDescription);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a converter or setter throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when this LiveData object is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
