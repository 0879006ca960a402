/*
 * Stores and reads PlaylistEntry rows in the singleChanel table through a Room database. Writes go
 * through three statements built in the constructor, and each write runs in its own transaction:
 * an insert-or-replace that flattens an entry and its nested SongInfo into nineteen columns, an
 * update of islike by id, and a delete by id. Reads map cursor rows back to PlaylistEntry objects,
 * and rebuild SongInfo only when at least one of its ten columns holds a value. Three reads return
 * LiveData that re-runs its query whenever the singleChanel table changes, and one read by id runs
 * once on the calling thread.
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

import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.util.PlyoutArtistTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements SingleChanelDao over one RoomDatabase. Its only state is the database and the
 * statement objects created once in the constructor, which every call reuses.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SingleChanelDao_Impl implements SingleChanelDao {
  // Database handle that every method uses for transactions, queries and invalidation tracking.
  private final RoomDatabase __db;

  // Builds and binds the insert statement used by saveSingleChanelData; it acquires and releases
  // its own compiled statement on each insert.
  private final EntityInsertionAdapter __insertionAdapterOfPlaylistEntry;

  // Shared update statement for addLikedSongs; each call acquires it and must release it so later
  // calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfAddLikedSongs;

  // Shared delete statement for delete, acquired and released per call in the same way.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Creating these objects runs no SQL; each statement's text is requested only when the statement
  // is first acquired.
  public SingleChanelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistEntry = new EntityInsertionAdapter<PlaylistEntry>(__db) {
      @Override
      public String createQuery() {
        // The nineteen placeholders follow column order: nine entry columns, then ten SongInfo
        // columns. nullif(?, 0) turns a likedId of 0 into NULL. If likedId is the table's integer
        // primary key, SQLite then assigns a fresh key instead of storing 0. OR REPLACE deletes
        // any row that conflicts on a unique or primary key and writes the new one, so saving the
        // same key twice overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `singleChanel`(`likedId`,`id`,`type`,`islike`,`coverUrl`,`timestampStr`,`ref`,`channelId`,`audioUrl`,`sId`,`title`,`artist`,`duration`,`spotifyUrl`,`youtubeUrl`,`cover_url`,`hook_url`,`isPlaying`,`artists`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistEntry value) {
        // Each bind index must match the placeholder position in createQuery, so adding a column
        // shifts every later index. likedId is bound as is, because the SQL does the 0-to-NULL
        // step.
        stmt.bindLong(1, value.likedId);
        stmt.bindLong(2, value.getId());
        // bindString rejects null, so each nullable text field is checked first and stored as SQL
        // NULL instead.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        // Booleans are stored as 1 or 0, and reads treat any nonzero value as true; the islike = 1
        // filter in getLikedSongs matches entries written here with isIslike true.
        stmt.bindLong(4, value.isIslike() ? 1L : 0L);
        if (value.getCoverUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCoverUrl());
        }
        if (value.getTimestampStr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimestampStr());
        }
        if (value.getRef() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRef());
        }
        if (value.getChannelId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChannelId());
        }
        if (value.getAudioUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAudioUrl());
        }
        // The nested SongInfo is flattened into columns 10 to 19; its id goes to sId, separate
        // from the entry's own id in column 2.
        final SongInfo _tmpSongInfo = value.getSongInfo();
        if (_tmpSongInfo != null) {
          // id and duration are always bound as numbers, so any non-null SongInfo writes a
          // non-null sId and is read back as a SongInfo, never as null.
          stmt.bindLong(10, _tmpSongInfo.getId());
          if (_tmpSongInfo.getTitle() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpSongInfo.getTitle());
          }
          if (_tmpSongInfo.getArtist() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpSongInfo.getArtist());
          }
          stmt.bindLong(13, _tmpSongInfo.getDuration());
          if (_tmpSongInfo.getSpotifyUrl() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpSongInfo.getSpotifyUrl());
          }
          if (_tmpSongInfo.getYoutubeUrl() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpSongInfo.getYoutubeUrl());
          }
          if (_tmpSongInfo.getCover_url() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpSongInfo.getCover_url());
          }
          if (_tmpSongInfo.getHook_url() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpSongInfo.getHook_url());
          }
          stmt.bindLong(18, _tmpSongInfo.isPlaying() ? 1L : 0L);
          // The artist list is stored as one text value; reads turn it back with
          // PlyoutArtistTypeConverter.stringToArtistInfo, so the two conversions have to stay
          // compatible.
          final String _tmp = PlyoutArtistTypeConverter.artistsToString(_tmpSongInfo.getArtists());
          if (_tmp == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmp);
          }
        } else {
          // A missing SongInfo writes NULL into all ten of its columns, and the reads below map
          // exactly that all-NULL pattern back to a null songInfo.
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };
    // Sets islike for the rows whose id equals the second argument; the first argument is bound as
    // text, or as NULL when null.
    this.__preparedStmtOfAddLikedSongs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE singleChanel SET islike = ? WHERE id = ?";
        return _query;
      }
    };
    // Removes rows by id; no other columns are involved.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM singleChanel WHERE id = ?";
        return _query;
      }
    };
  }

  // The insert runs inside a transaction. If it throws, setTransactionSuccessful is skipped and
  // endTransaction rolls the write back. The committed change is what lets the invalidation
  // tracker re-run the LiveData reads below.
  @Override
  public void saveSingleChanelData(PlaylistEntry playlistEntry) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylistEntry.insert(playlistEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is acquired before the transaction and released in finally, after
  // endTransaction, so it goes back for reuse even when the update fails. Binding replaces the
  // values left from the previous call. An id with no row changes nothing, and the transaction
  // still commits.
  @Override
  public void addLikedSongs(String islike, int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddLikedSongs.acquire();
    __db.beginTransaction();
    try {
      if (islike == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, islike);
      }
      _stmt.bindLong(2, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddLikedSongs.release(_stmt);
    }
  }

  // Deletes every row whose id equals the argument; with no match it commits with zero rows
  // changed. The order of endTransaction and release matches addLikedSongs.
  @Override
  public void delete(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Returns every row of the table as live data. The query object is acquired once here and reused
  // by every recompute, which is why compute never releases it.
  @Override
  public LiveData<List<PlaylistEntry>> loadSingleChanelData() {
    final String _sql = "SELECT * FROM singleChanel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the database's query executor while the data is active,
    // and again after each invalidate() call.
    return new ComputableLiveData<List<PlaylistEntry>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<PlaylistEntry> compute() {
        // The observer is created on the first compute only. The tracker holds it weakly, so this
        // field keeps it alive for as long as the LiveData. Any change to singleChanel calls
        // invalidate(), which schedules another compute and delivers a fresh list.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("singleChanel") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Columns are found by name, so the mapping does not depend on the column order SELECT *
        // returns. A missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLikedId = _cursor.getColumnIndexOrThrow("likedId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIslike = _cursor.getColumnIndexOrThrow("islike");
          final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
          final int _cursorIndexOfTimestampStr = _cursor.getColumnIndexOrThrow("timestampStr");
          final int _cursorIndexOfRef = _cursor.getColumnIndexOrThrow("ref");
          final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
          final int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audioUrl");
          final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("sId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfSpotifyUrl = _cursor.getColumnIndexOrThrow("spotifyUrl");
          final int _cursorIndexOfYoutubeUrl = _cursor.getColumnIndexOrThrow("youtubeUrl");
          final int _cursorIndexOfCoverUrl_1 = _cursor.getColumnIndexOrThrow("cover_url");
          final int _cursorIndexOfHookUrl = _cursor.getColumnIndexOrThrow("hook_url");
          final int _cursorIndexOfIsPlaying = _cursor.getColumnIndexOrThrow("isPlaying");
          final int _cursorIndexOfArtists = _cursor.getColumnIndexOrThrow("artists");
          // The list is sized to the row count; an empty table gives an empty list, never null.
          final List<PlaylistEntry> _result = new ArrayList<PlaylistEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SongInfo _tmpSongInfo;
            // SongInfo is rebuilt only when at least one of its ten columns is non-null. For
            // example, a row saved with songInfo null has all ten NULL and yields null, while a
            // row with only title set yields a SongInfo whose other text fields are null.
            if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfArtist) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfSpotifyUrl) && _cursor.isNull(_cursorIndexOfYoutubeUrl) && _cursor.isNull(_cursorIndexOfCoverUrl_1) && _cursor.isNull(_cursorIndexOfHookUrl) && _cursor.isNull(_cursorIndexOfIsPlaying) && _cursor.isNull(_cursorIndexOfArtists)) {
              _tmpSongInfo = null;
            } else {
              // The nested object is filled through its setters, in the same column set the insert
              // binds in positions 10 to 19.
              _tmpSongInfo = new SongInfo();
              _tmpSongInfo.setId(_cursor.getInt(_cursorIndexOfId_1));
              _tmpSongInfo.setTitle(_cursor.getString(_cursorIndexOfTitle));
              _tmpSongInfo.setArtist(_cursor.getString(_cursorIndexOfArtist));
              _tmpSongInfo.setDuration(_cursor.getInt(_cursorIndexOfDuration));
              _tmpSongInfo.setSpotifyUrl(_cursor.getString(_cursorIndexOfSpotifyUrl));
              _tmpSongInfo.setYoutubeUrl(_cursor.getString(_cursorIndexOfYoutubeUrl));
              _tmpSongInfo.setCover_url(_cursor.getString(_cursorIndexOfCoverUrl_1));
              _tmpSongInfo.setHook_url(_cursor.getString(_cursorIndexOfHookUrl));
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsPlaying);
              _tmpSongInfo.setPlaying(_tmp != 0);
              _tmpSongInfo.setArtists(PlyoutArtistTypeConverter.stringToArtistInfo(_cursor.getString(_cursorIndexOfArtists)));
            }
            final PlaylistEntry _item;
            _item = new PlaylistEntry();
            final int _tmpLikedId;
            // likedId is assigned as a field directly, while the other entry values go through
            // setters.
            _tmpLikedId = _cursor.getInt(_cursorIndexOfLikedId);
            _item.likedId = _tmpLikedId;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final boolean _tmpIslike;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIslike);
            // A stored 1 becomes true and 0 becomes false, reversing the binding in the insert
            // adapter.
            _tmpIslike = _tmp_1 != 0;
            _item.setIslike(_tmpIslike);
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.setCoverUrl(_tmpCoverUrl);
            final String _tmpTimestampStr;
            _tmpTimestampStr = _cursor.getString(_cursorIndexOfTimestampStr);
            _item.setTimestampStr(_tmpTimestampStr);
            final String _tmpRef;
            _tmpRef = _cursor.getString(_cursorIndexOfRef);
            _item.setRef(_tmpRef);
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannelId(_tmpChannelId);
            final String _tmpAudioUrl;
            _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
            _item.setAudioUrl(_tmpAudioUrl);
            // The SongInfo built above, or null, is attached last, so every entry in the list
            // carries its own object.
            _item.setSongInfo(_tmpSongInfo);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is released even if a column lookup or a setter
          // throws.
          _cursor.close();
        }
      }

      // Returns the query object to its pool only when this computation object is garbage
      // collected, because each recompute still needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Returns only the rows with islike equal to 1, using the same row mapping as
  // loadSingleChanelData. The observer watches the whole table, so a change to any row, liked or
  // not, re-runs this query.
  @Override
  public LiveData<List<PlaylistEntry>> getLikedSongs() {
    final String _sql = "SELECT * from singleChanel WHERE islike = 1";
    // Zero arguments: the filter value is written into the SQL, so nothing is bound before the
    // first compute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<PlaylistEntry>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<PlaylistEntry> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("singleChanel") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the filtered query; rows whose islike is 0 or NULL do not reach the mapping loop.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLikedId = _cursor.getColumnIndexOrThrow("likedId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIslike = _cursor.getColumnIndexOrThrow("islike");
          final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
          final int _cursorIndexOfTimestampStr = _cursor.getColumnIndexOrThrow("timestampStr");
          final int _cursorIndexOfRef = _cursor.getColumnIndexOrThrow("ref");
          final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
          final int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audioUrl");
          final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("sId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfSpotifyUrl = _cursor.getColumnIndexOrThrow("spotifyUrl");
          final int _cursorIndexOfYoutubeUrl = _cursor.getColumnIndexOrThrow("youtubeUrl");
          final int _cursorIndexOfCoverUrl_1 = _cursor.getColumnIndexOrThrow("cover_url");
          final int _cursorIndexOfHookUrl = _cursor.getColumnIndexOrThrow("hook_url");
          final int _cursorIndexOfIsPlaying = _cursor.getColumnIndexOrThrow("isPlaying");
          final int _cursorIndexOfArtists = _cursor.getColumnIndexOrThrow("artists");
          final List<PlaylistEntry> _result = new ArrayList<PlaylistEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SongInfo _tmpSongInfo;
            // The same all-NULL test as in loadSingleChanelData decides whether a liked entry gets
            // a SongInfo or null.
            if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfArtist) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfSpotifyUrl) && _cursor.isNull(_cursorIndexOfYoutubeUrl) && _cursor.isNull(_cursorIndexOfCoverUrl_1) && _cursor.isNull(_cursorIndexOfHookUrl) && _cursor.isNull(_cursorIndexOfIsPlaying) && _cursor.isNull(_cursorIndexOfArtists)) {
              _tmpSongInfo = null;
            } else {
              _tmpSongInfo = new SongInfo();
              _tmpSongInfo.setId(_cursor.getInt(_cursorIndexOfId_1));
              _tmpSongInfo.setTitle(_cursor.getString(_cursorIndexOfTitle));
              _tmpSongInfo.setArtist(_cursor.getString(_cursorIndexOfArtist));
              _tmpSongInfo.setDuration(_cursor.getInt(_cursorIndexOfDuration));
              _tmpSongInfo.setSpotifyUrl(_cursor.getString(_cursorIndexOfSpotifyUrl));
              _tmpSongInfo.setYoutubeUrl(_cursor.getString(_cursorIndexOfYoutubeUrl));
              _tmpSongInfo.setCover_url(_cursor.getString(_cursorIndexOfCoverUrl_1));
              _tmpSongInfo.setHook_url(_cursor.getString(_cursorIndexOfHookUrl));
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsPlaying);
              _tmpSongInfo.setPlaying(_tmp != 0);
              _tmpSongInfo.setArtists(PlyoutArtistTypeConverter.stringToArtistInfo(_cursor.getString(_cursorIndexOfArtists)));
            }
            final PlaylistEntry _item;
            _item = new PlaylistEntry();
            final int _tmpLikedId;
            _tmpLikedId = _cursor.getInt(_cursorIndexOfLikedId);
            _item.likedId = _tmpLikedId;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final boolean _tmpIslike;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIslike);
            _tmpIslike = _tmp_1 != 0;
            _item.setIslike(_tmpIslike);
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.setCoverUrl(_tmpCoverUrl);
            final String _tmpTimestampStr;
            _tmpTimestampStr = _cursor.getString(_cursorIndexOfTimestampStr);
            _item.setTimestampStr(_tmpTimestampStr);
            final String _tmpRef;
            _tmpRef = _cursor.getString(_cursorIndexOfRef);
            _item.setRef(_tmpRef);
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannelId(_tmpChannelId);
            final String _tmpAudioUrl;
            _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
            _item.setAudioUrl(_tmpAudioUrl);
            _item.setSongInfo(_tmpSongInfo);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each compute, while the query object stays alive for the
          // next one.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released here for the same reason as in loadSingleChanelData: invalidation reuses the
        // statement until the LiveData is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  // The id is bound once, as text, before the LiveData exists. Every recompute reuses that
  // binding, so watching a different id needs a new call. A null id binds NULL, and because id =
  // NULL is never true in SQL, that query always yields an empty list.
  @Override
  public LiveData<List<PlaylistEntry>> getSingleSongData(final String id) {
    final String _sql = "SELECT * FROM singleChanel where id= ?";
    // One argument slot, filled by the id binding below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<List<PlaylistEntry>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<PlaylistEntry> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("singleChanel") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the bound query again on each invalidation; changes to rows with other ids also
        // trigger a recompute, because the observer watches the whole table.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLikedId = _cursor.getColumnIndexOrThrow("likedId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIslike = _cursor.getColumnIndexOrThrow("islike");
          final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
          final int _cursorIndexOfTimestampStr = _cursor.getColumnIndexOrThrow("timestampStr");
          final int _cursorIndexOfRef = _cursor.getColumnIndexOrThrow("ref");
          final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
          final int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audioUrl");
          final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("sId");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfSpotifyUrl = _cursor.getColumnIndexOrThrow("spotifyUrl");
          final int _cursorIndexOfYoutubeUrl = _cursor.getColumnIndexOrThrow("youtubeUrl");
          final int _cursorIndexOfCoverUrl_1 = _cursor.getColumnIndexOrThrow("cover_url");
          final int _cursorIndexOfHookUrl = _cursor.getColumnIndexOrThrow("hook_url");
          final int _cursorIndexOfIsPlaying = _cursor.getColumnIndexOrThrow("isPlaying");
          final int _cursorIndexOfArtists = _cursor.getColumnIndexOrThrow("artists");
          // The list can hold more than one entry if more than one row has a matching id, and
          // holds none when the id is absent.
          final List<PlaylistEntry> _result = new ArrayList<PlaylistEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SongInfo _tmpSongInfo;
            // Rows are mapped exactly as in the other reads, so a matching row saved without
            // SongInfo comes back with songInfo null.
            if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfArtist) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfSpotifyUrl) && _cursor.isNull(_cursorIndexOfYoutubeUrl) && _cursor.isNull(_cursorIndexOfCoverUrl_1) && _cursor.isNull(_cursorIndexOfHookUrl) && _cursor.isNull(_cursorIndexOfIsPlaying) && _cursor.isNull(_cursorIndexOfArtists)) {
              _tmpSongInfo = null;
            } else {
              _tmpSongInfo = new SongInfo();
              _tmpSongInfo.setId(_cursor.getInt(_cursorIndexOfId_1));
              _tmpSongInfo.setTitle(_cursor.getString(_cursorIndexOfTitle));
              _tmpSongInfo.setArtist(_cursor.getString(_cursorIndexOfArtist));
              _tmpSongInfo.setDuration(_cursor.getInt(_cursorIndexOfDuration));
              _tmpSongInfo.setSpotifyUrl(_cursor.getString(_cursorIndexOfSpotifyUrl));
              _tmpSongInfo.setYoutubeUrl(_cursor.getString(_cursorIndexOfYoutubeUrl));
              _tmpSongInfo.setCover_url(_cursor.getString(_cursorIndexOfCoverUrl_1));
              _tmpSongInfo.setHook_url(_cursor.getString(_cursorIndexOfHookUrl));
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsPlaying);
              _tmpSongInfo.setPlaying(_tmp != 0);
              _tmpSongInfo.setArtists(PlyoutArtistTypeConverter.stringToArtistInfo(_cursor.getString(_cursorIndexOfArtists)));
            }
            final PlaylistEntry _item;
            _item = new PlaylistEntry();
            final int _tmpLikedId;
            _tmpLikedId = _cursor.getInt(_cursorIndexOfLikedId);
            _item.likedId = _tmpLikedId;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final boolean _tmpIslike;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIslike);
            _tmpIslike = _tmp_1 != 0;
            _item.setIslike(_tmpIslike);
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.setCoverUrl(_tmpCoverUrl);
            final String _tmpTimestampStr;
            _tmpTimestampStr = _cursor.getString(_cursorIndexOfTimestampStr);
            _item.setTimestampStr(_tmpTimestampStr);
            final String _tmpRef;
            _tmpRef = _cursor.getString(_cursorIndexOfRef);
            _item.setRef(_tmpRef);
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannelId(_tmpChannelId);
            final String _tmpAudioUrl;
            _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
            _item.setAudioUrl(_tmpAudioUrl);
            _item.setSongInfo(_tmpSongInfo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Runs the same by-id query once, on the calling thread, and returns a plain list; no observer
  // is registered, so later table changes are not reflected.
  @Override
  public List<PlaylistEntry> getSingleSongDataList(final String id) {
    final String _sql = "SELECT * FROM singleChanel where id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL and matches no row, so the returned list is empty.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Results are read at once instead of on an executor; the caller chooses which thread pays for
    // the query.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLikedId = _cursor.getColumnIndexOrThrow("likedId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIslike = _cursor.getColumnIndexOrThrow("islike");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
      final int _cursorIndexOfTimestampStr = _cursor.getColumnIndexOrThrow("timestampStr");
      final int _cursorIndexOfRef = _cursor.getColumnIndexOrThrow("ref");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audioUrl");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("sId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfArtist = _cursor.getColumnIndexOrThrow("artist");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfSpotifyUrl = _cursor.getColumnIndexOrThrow("spotifyUrl");
      final int _cursorIndexOfYoutubeUrl = _cursor.getColumnIndexOrThrow("youtubeUrl");
      final int _cursorIndexOfCoverUrl_1 = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfHookUrl = _cursor.getColumnIndexOrThrow("hook_url");
      final int _cursorIndexOfIsPlaying = _cursor.getColumnIndexOrThrow("isPlaying");
      final int _cursorIndexOfArtists = _cursor.getColumnIndexOrThrow("artists");
      // Sized to the cursor's row count, so an unknown id gives an empty list rather than null.
      final List<PlaylistEntry> _result = new ArrayList<PlaylistEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SongInfo _tmpSongInfo;
        // The all-NULL test for the ten SongInfo columns decides between null and a rebuilt
        // SongInfo, as in the LiveData reads.
        if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfArtist) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfSpotifyUrl) && _cursor.isNull(_cursorIndexOfYoutubeUrl) && _cursor.isNull(_cursorIndexOfCoverUrl_1) && _cursor.isNull(_cursorIndexOfHookUrl) && _cursor.isNull(_cursorIndexOfIsPlaying) && _cursor.isNull(_cursorIndexOfArtists)) {
          _tmpSongInfo = null;
        } else {
          _tmpSongInfo = new SongInfo();
          _tmpSongInfo.setId(_cursor.getInt(_cursorIndexOfId_1));
          _tmpSongInfo.setTitle(_cursor.getString(_cursorIndexOfTitle));
          _tmpSongInfo.setArtist(_cursor.getString(_cursorIndexOfArtist));
          _tmpSongInfo.setDuration(_cursor.getInt(_cursorIndexOfDuration));
          _tmpSongInfo.setSpotifyUrl(_cursor.getString(_cursorIndexOfSpotifyUrl));
          _tmpSongInfo.setYoutubeUrl(_cursor.getString(_cursorIndexOfYoutubeUrl));
          _tmpSongInfo.setCover_url(_cursor.getString(_cursorIndexOfCoverUrl_1));
          _tmpSongInfo.setHook_url(_cursor.getString(_cursorIndexOfHookUrl));
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsPlaying);
          _tmpSongInfo.setPlaying(_tmp != 0);
          _tmpSongInfo.setArtists(PlyoutArtistTypeConverter.stringToArtistInfo(_cursor.getString(_cursorIndexOfArtists)));
        }
        final PlaylistEntry _item;
        _item = new PlaylistEntry();
        final int _tmpLikedId;
        _tmpLikedId = _cursor.getInt(_cursorIndexOfLikedId);
        _item.likedId = _tmpLikedId;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final boolean _tmpIslike;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIslike);
        _tmpIslike = _tmp_1 != 0;
        _item.setIslike(_tmpIslike);
        final String _tmpCoverUrl;
        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.setCoverUrl(_tmpCoverUrl);
        final String _tmpTimestampStr;
        _tmpTimestampStr = _cursor.getString(_cursorIndexOfTimestampStr);
        _item.setTimestampStr(_tmpTimestampStr);
        final String _tmpRef;
        _tmpRef = _cursor.getString(_cursorIndexOfRef);
        _item.setRef(_tmpRef);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        _item.setChannelId(_tmpChannelId);
        final String _tmpAudioUrl;
        _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
        _item.setAudioUrl(_tmpAudioUrl);
        _item.setSongInfo(_tmpSongInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object is released right after the cursor closes, because nothing reuses it,
      // unlike the LiveData reads that release in finalize.
      _statement.release();
    }
  }
}
