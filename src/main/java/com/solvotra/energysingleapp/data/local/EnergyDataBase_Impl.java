/*
 * Implements the abstract EnergyDataBase on Room. createOpenHelper builds an open helper whose
 * delegate creates, drops and validates four tables: singleChanel, artist_songTable,
 * channelDetails and apps. It also stores an identity hash in room_master_table.
 * createInvalidationTracker registers the same four tables so query observers hear about changes,
 * and clearAllTables empties them in one transaction. Each DAO getter builds its implementation on
 * first use, passes it this database, and caches it so later calls return the same instance.
 */
package com.solvotra.energysingleapp.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solvotra.energysingleapp.data.local.dao.AppsDetailsDao;
import com.solvotra.energysingleapp.data.local.dao.AppsDetailsDao_Impl;
import com.solvotra.energysingleapp.data.local.dao.ChannelDetailsDao;
import com.solvotra.energysingleapp.data.local.dao.ChannelDetailsDao_Impl;
import com.solvotra.energysingleapp.data.local.dao.SingleChanelDao;
import com.solvotra.energysingleapp.data.local.dao.SingleChanelDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EnergyDataBase_Impl extends EnergyDataBase {
  // Cached DAO. It is volatile so the unlocked null check in getSingleChanelDao sees an object
  // fully built by another thread inside the synchronized block.
  private volatile SingleChanelDao _singleChanelDao;

  // Cached DAO for getChannelDetails, volatile for the same unlocked read as above.
  private volatile ChannelDetailsDao _channelDetailsDao;

  // Cached DAO for getAppsDetails, volatile for the same unlocked read as above.
  private volatile AppsDetailsDao _appsDetailsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 is the schema version handed to RoomOpenHelper. The two strings after the delegate are
    // the expected identity hash and a legacy hash, which are compared with room_master_table when
    // an existing database is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // likedId is the autoincrement primary key. id is a separate NOT NULL value, made unique
        // by the next statement, so two rows can never share an id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `singleChanel` (`likedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `type` TEXT, `islike` INTEGER NOT NULL, `coverUrl` TEXT, `timestampStr` TEXT, `ref` TEXT, `channelId` TEXT, `audioUrl` TEXT, `sId` INTEGER, `title` TEXT, `artist` TEXT, `duration` INTEGER, `spotifyUrl` TEXT, `youtubeUrl` TEXT, `cover_url` TEXT, `hook_url` TEXT, `isPlaying` INTEGER, `artists` TEXT)");
        // The index name and unique flag must match the TableInfo.Index built in
        // validateMigration, or a correctly migrated database would still fail validation.
        _db.execSQL("CREATE UNIQUE INDEX `index_singleChanel_id` ON `singleChanel` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `artist_songTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `duration` INTEGER NOT NULL, `releaseDate` TEXT, `spotifyUrl` TEXT, `youtubeUrl` TEXT, `coverUrl` TEXT, `hookUrl` TEXT, `urlTitle` TEXT, `artistsFull` TEXT, `artists` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channelDetails` (`channelLikedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `name` TEXT, `short_name` TEXT, `stream_url` TEXT, `stream_url_low` TEXT, `cover_mobile_url` TEXT, `logo_primary_url` TEXT, `category` TEXT, `website` TEXT, `tags` TEXT, `genre_genreDe` TEXT, `genre_genreEn` TEXT, `desc_descDe` TEXT, `desc_descEn` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `apps` TEXT, `updateDate` INTEGER)");
        // room_master_table keeps the identity hash that RoomOpenHelper checks on later opens.
        // INSERT OR REPLACE on a fixed id keeps it to a single row even if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b792af4e02b7d3482547a12ed0dbfb21\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays. Room calls this for
        // destructive recreation and then runs createAllTables again.
        _db.execSQL("DROP TABLE IF EXISTS `singleChanel`");
        _db.execSQL("DROP TABLE IF EXISTS `artist_songTable`");
        _db.execSQL("DROP TABLE IF EXISTS `channelDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `apps`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks registered on the database builder. It is null when none were
        // added, hence the check before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker is initialised on this connection before
        // user callbacks run. This way, changes made by those callbacks to the tracked tables can
        // already be observed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema of each table as a TableInfo and compares it with the live
        // table read back from the database. Any mismatch in columns, types, nullability, primary
        // key position, foreign keys or indices throws IllegalStateException with both schemas.
        // The capacity 19 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsSingleChanel = new HashMap<String, TableInfo.Column>(19);
        // The boolean is NOT NULL. The last argument is the column's 1-based position in the
        // primary key, with 0 for ordinary columns, so likedId is the only key column.
        _columnsSingleChanel.put("likedId", new TableInfo.Column("likedId", "INTEGER", true, 1));
        _columnsSingleChanel.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsSingleChanel.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsSingleChanel.put("islike", new TableInfo.Column("islike", "INTEGER", true, 0));
        _columnsSingleChanel.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0));
        _columnsSingleChanel.put("timestampStr", new TableInfo.Column("timestampStr", "TEXT", false, 0));
        _columnsSingleChanel.put("ref", new TableInfo.Column("ref", "TEXT", false, 0));
        _columnsSingleChanel.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0));
        _columnsSingleChanel.put("audioUrl", new TableInfo.Column("audioUrl", "TEXT", false, 0));
        _columnsSingleChanel.put("sId", new TableInfo.Column("sId", "INTEGER", false, 0));
        _columnsSingleChanel.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSingleChanel.put("artist", new TableInfo.Column("artist", "TEXT", false, 0));
        _columnsSingleChanel.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0));
        _columnsSingleChanel.put("spotifyUrl", new TableInfo.Column("spotifyUrl", "TEXT", false, 0));
        _columnsSingleChanel.put("youtubeUrl", new TableInfo.Column("youtubeUrl", "TEXT", false, 0));
        _columnsSingleChanel.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0));
        _columnsSingleChanel.put("hook_url", new TableInfo.Column("hook_url", "TEXT", false, 0));
        _columnsSingleChanel.put("isPlaying", new TableInfo.Column("isPlaying", "INTEGER", false, 0));
        _columnsSingleChanel.put("artists", new TableInfo.Column("artists", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSingleChanel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSingleChanel = new HashSet<TableInfo.Index>(1);
        // Expected index: named index_singleChanel_id, unique, over id alone, mirroring the CREATE
        // UNIQUE INDEX in createAllTables.
        _indicesSingleChanel.add(new TableInfo.Index("index_singleChanel_id", true, Arrays.asList("id")));
        final TableInfo _infoSingleChanel = new TableInfo("singleChanel", _columnsSingleChanel, _foreignKeysSingleChanel, _indicesSingleChanel);
        final TableInfo _existingSingleChanel = TableInfo.read(_db, "singleChanel");
        // TableInfo.equals compares name, columns, foreign keys and indices, so a migration that
        // adds the right columns but forgets the unique index still fails here.
        if (!_infoSingleChanel.equals(_existingSingleChanel)) {
          throw new IllegalStateException("Migration didn't properly handle singleChanel(com.solvotra.energysingleapp.data.entity.PlaylistEntry).\n"
                  + " Expected:\n" + _infoSingleChanel + "\n"
                  + " Found:\n" + _existingSingleChanel);
        }
        // Same check for artist_songTable, which has no indices. Here duration is NOT NULL, unlike
        // the nullable duration column in singleChanel.
        final HashMap<String, TableInfo.Column> _columnsArtistSongTable = new HashMap<String, TableInfo.Column>(11);
        _columnsArtistSongTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsArtistSongTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsArtistSongTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsArtistSongTable.put("releaseDate", new TableInfo.Column("releaseDate", "TEXT", false, 0));
        _columnsArtistSongTable.put("spotifyUrl", new TableInfo.Column("spotifyUrl", "TEXT", false, 0));
        _columnsArtistSongTable.put("youtubeUrl", new TableInfo.Column("youtubeUrl", "TEXT", false, 0));
        _columnsArtistSongTable.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0));
        _columnsArtistSongTable.put("hookUrl", new TableInfo.Column("hookUrl", "TEXT", false, 0));
        _columnsArtistSongTable.put("urlTitle", new TableInfo.Column("urlTitle", "TEXT", false, 0));
        _columnsArtistSongTable.put("artistsFull", new TableInfo.Column("artistsFull", "TEXT", false, 0));
        _columnsArtistSongTable.put("artists", new TableInfo.Column("artists", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArtistSongTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArtistSongTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArtistSongTable = new TableInfo("artist_songTable", _columnsArtistSongTable, _foreignKeysArtistSongTable, _indicesArtistSongTable);
        final TableInfo _existingArtistSongTable = TableInfo.read(_db, "artist_songTable");
        if (!_infoArtistSongTable.equals(_existingArtistSongTable)) {
          throw new IllegalStateException("Migration didn't properly handle artist_songTable(com.solvotra.energysingleapp.data.entity.ArtistSong.ArtistSongEntity).\n"
                  + " Expected:\n" + _infoArtistSongTable + "\n"
                  + " Found:\n" + _existingArtistSongTable);
        }
        // channelDetails keys rows by the integer channelLikedId. Its id column is nullable TEXT
        // with no unique index, so duplicate ids are allowed by the schema.
        final HashMap<String, TableInfo.Column> _columnsChannelDetails = new HashMap<String, TableInfo.Column>(15);
        _columnsChannelDetails.put("channelLikedId", new TableInfo.Column("channelLikedId", "INTEGER", true, 1));
        _columnsChannelDetails.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsChannelDetails.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsChannelDetails.put("short_name", new TableInfo.Column("short_name", "TEXT", false, 0));
        _columnsChannelDetails.put("stream_url", new TableInfo.Column("stream_url", "TEXT", false, 0));
        _columnsChannelDetails.put("stream_url_low", new TableInfo.Column("stream_url_low", "TEXT", false, 0));
        _columnsChannelDetails.put("cover_mobile_url", new TableInfo.Column("cover_mobile_url", "TEXT", false, 0));
        _columnsChannelDetails.put("logo_primary_url", new TableInfo.Column("logo_primary_url", "TEXT", false, 0));
        _columnsChannelDetails.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsChannelDetails.put("website", new TableInfo.Column("website", "TEXT", false, 0));
        _columnsChannelDetails.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsChannelDetails.put("genre_genreDe", new TableInfo.Column("genre_genreDe", "TEXT", false, 0));
        _columnsChannelDetails.put("genre_genreEn", new TableInfo.Column("genre_genreEn", "TEXT", false, 0));
        _columnsChannelDetails.put("desc_descDe", new TableInfo.Column("desc_descDe", "TEXT", false, 0));
        _columnsChannelDetails.put("desc_descEn", new TableInfo.Column("desc_descEn", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelDetails = new TableInfo("channelDetails", _columnsChannelDetails, _foreignKeysChannelDetails, _indicesChannelDetails);
        final TableInfo _existingChannelDetails = TableInfo.read(_db, "channelDetails");
        if (!_infoChannelDetails.equals(_existingChannelDetails)) {
          throw new IllegalStateException("Migration didn't properly handle channelDetails(com.solvotra.energysingleapp.data.remote.model.Channel).\n"
                  + " Expected:\n" + _infoChannelDetails + "\n"
                  + " Found:\n" + _existingChannelDetails);
        }
        // apps has three columns, and updateDate is a nullable INTEGER.
        final HashMap<String, TableInfo.Column> _columnsApps = new HashMap<String, TableInfo.Column>(3);
        _columnsApps.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsApps.put("apps", new TableInfo.Column("apps", "TEXT", false, 0));
        _columnsApps.put("updateDate", new TableInfo.Column("updateDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApps = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApps = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApps = new TableInfo("apps", _columnsApps, _foreignKeysApps, _indicesApps);
        final TableInfo _existingApps = TableInfo.read(_db, "apps");
        if (!_infoApps.equals(_existingApps)) {
          throw new IllegalStateException("Migration didn't properly handle apps(com.solvotra.energysingleapp.data.remote.model.AppsDetails).\n"
                  + " Expected:\n" + _infoApps + "\n"
                  + " Found:\n" + _existingApps);
        }
      }
    }, "b792af4e02b7d3482547a12ed0dbfb21", "af04ac418e04bd90faa798137be0f29d");
    // Wraps the callback above with the context and database name from the builder's
    // configuration. The factory then chooses the concrete helper that actually opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names decide which tables the tracker watches. A table left out here would never
    // notify observers of queries on it, even though its data changes.
    return new InvalidationTracker(this, "singleChanel","artist_songTable","channelDetails","apps");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes
    // and VACUUM block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction. If any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls every delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `singleChanel`");
      _db.execSQL("DELETE FROM `artist_songTable`");
      _db.execSQL("DELETE FROM `channelDetails`");
      _db.execSQL("DELETE FROM `apps`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends. The FULL checkpoint writes the write-ahead
      // log back into the main file. VACUUM, which SQLite rejects inside a transaction, runs only
      // when no enclosing transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SingleChanelDao getSingleChanelDao() {
    // Double-checked locking. The fast path reads the volatile field without a lock, and the
    // second check inside the lock makes two racing threads create only one SingleChanelDao_Impl.
    if (_singleChanelDao != null) {
      return _singleChanelDao;
    } else {
      synchronized(this) {
        if(_singleChanelDao == null) {
          _singleChanelDao = new SingleChanelDao_Impl(this);
        }
        return _singleChanelDao;
      }
    }
  }

  @Override
  public ChannelDetailsDao getChannelDetails() {
    // Same double-checked pattern, yielding one ChannelDetailsDao_Impl per database instance.
    if (_channelDetailsDao != null) {
      return _channelDetailsDao;
    } else {
      synchronized(this) {
        if(_channelDetailsDao == null) {
          _channelDetailsDao = new ChannelDetailsDao_Impl(this);
        }
        return _channelDetailsDao;
      }
    }
  }

  @Override
  public AppsDetailsDao getAppsDetails() {
    // Same double-checked pattern, yielding one AppsDetailsDao_Impl per database instance.
    if (_appsDetailsDao != null) {
      return _appsDetailsDao;
    } else {
      synchronized(this) {
        if(_appsDetailsDao == null) {
          _appsDetailsDao = new AppsDetailsDao_Impl(this);
        }
        return _appsDetailsDao;
      }
    }
  }
}
