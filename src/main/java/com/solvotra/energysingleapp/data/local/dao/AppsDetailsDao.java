package com.solvotra.energysingleapp.data.local.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.solvotra.energysingleapp.data.remote.model.AppsDetails;

import java.util.List;

/**
 * The cached channel data. All three run synchronously, so call them off the main thread.
 */
@Dao
public interface AppsDetailsDao {

    @Query("SELECT * FROM apps")
    List<AppsDetails> checkIfDataAvailable();

    @Query("DELETE FROM apps")
    void delete();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAppsData(AppsDetails appsDetails);
}
