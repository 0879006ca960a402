/*
 * Room DAO over the singleChanel playout rows. An insert replaces on conflict, including the
 * unique id index, so saving a known playout overwrites its row; likes are set by playout id, and
 * reads come back as LiveData.
 */
package com.solvotra.energysingleapp.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.solvotra.energysingleapp.data.entity.PlaylistEntry;

import java.util.List;

@Dao
public interface SingleChanelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveSingleChanelData(PlaylistEntry playlistEntry);

    @Query("UPDATE singleChanel SET islike = :islike WHERE id = :id")
    void addLikedSongs(String islike, int id);

    @Query("DELETE FROM singleChanel WHERE id = :id")
    void delete(int id);

    @Query("SELECT * FROM singleChanel")
    LiveData<List<PlaylistEntry>> loadSingleChanelData();

    @Query("SELECT * from singleChanel WHERE islike = 1")
    LiveData<List<PlaylistEntry>> getLikedSongs();

    @Query("SELECT * FROM singleChanel where id= :id")
    LiveData<List<PlaylistEntry>> getSingleSongData(String id);

    /**
     * This plain-list variant runs synchronously on the caller's thread, so it must be called off
     * the main thread.
     */
    @Query("SELECT * FROM singleChanel where id= :id")
    List<PlaylistEntry> getSingleSongDataList(String id);
}
