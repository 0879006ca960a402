/*
 * Room DAO for the channelDetails table. Saving replaces a row on a key conflict, and delete and
 * the read both select rows by id.
 */
package com.solvotra.energysingleapp.data.local.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.solvotra.energysingleapp.data.remote.model.Channel;

import java.util.List;

@Dao
public interface ChannelDetailsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveChanelData(Channel channel);

    @Query("DELETE FROM channelDetails WHERE id = :id")
    void delete(String id);

    /**
     * Room runs this query off the main thread and emits again whenever channelDetails changes.
     */
    @Query("SELECT * FROM channelDetails where id= :id")
    LiveData<List<Channel>> getChannelData(String id);
}
