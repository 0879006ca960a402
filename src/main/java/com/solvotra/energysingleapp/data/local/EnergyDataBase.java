/*
 * Room database over four entity tables at schema version 6. It is opened lazily as one instance
 * per process, and callers reach the tables only through the three abstract DAO getters that Room
 * implements.
 */
package com.solvotra.energysingleapp.data.local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.solvotra.energysingleapp.data.entity.ArtistSong;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.local.dao.AppsDetailsDao;
import com.solvotra.energysingleapp.data.local.dao.ChannelDetailsDao;
import com.solvotra.energysingleapp.data.local.dao.SingleChanelDao;
import com.solvotra.energysingleapp.data.remote.model.AppsDetails;
import com.solvotra.energysingleapp.data.remote.model.Channel;

/**
 * The app's Room database. Room finds the implementation, EnergyDataBase_Impl, by name.
 */
@Database(entities = {PlaylistEntry.class, ArtistSong.ArtistSongEntity.class, Channel.class, AppsDetails.class},
        version = 6, exportSchema = false)
public abstract class EnergyDataBase extends RoomDatabase {
    private static final String DATABASE_NAME = "energy_database";
    // Volatile so that a thread skipping the lock in getInstance sees a fully built database, not
    // a partly published one.
    private static volatile EnergyDataBase instance;

    /**
     * One database per process, opened on the application context whatever context is passed.
     * Queries are not allowed on the main thread.
     */
    public static EnergyDataBase getInstance(Context context) {
        if (instance == null) {
            // Double-checked locking: the outer check skips the lock once the database is built,
            // and the inner check stops two threads that both saw null from building two
            // databases.
            synchronized (EnergyDataBase.class) {
                if (instance == null) {
                    // Using the application context keeps a passed Activity from being held for
                    // the life of the process.
                    instance = Room.databaseBuilder(context.getApplicationContext(), EnergyDataBase.class, DATABASE_NAME)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract SingleChanelDao getSingleChanelDao();

    public abstract ChannelDetailsDao getChannelDetails();

    public abstract AppsDetailsDao getAppsDetails();
}
