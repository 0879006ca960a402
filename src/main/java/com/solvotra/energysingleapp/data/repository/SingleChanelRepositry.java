package com.solvotra.energysingleapp.data.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.local.EnergyDataBase;
import com.solvotra.energysingleapp.data.local.dao.SingleChanelDao;

import java.util.List;

/**
 * Wrapper over SingleChanelDao (the liked and stored playouts). Writes and the plain-list read run
 * synchronously on the calling thread, so callers use a background thread; the LiveData reads
 * run on Room's query executor. Ids are playout ids.
 */
public class SingleChanelRepositry {
    private final SingleChanelDao singleChanelDao;

    public SingleChanelRepositry(Application application) {
        singleChanelDao = EnergyDataBase.getInstance(application).getSingleChanelDao();
    }

    public LiveData<List<PlaylistEntry>> getAllSingleChanels() {
        return singleChanelDao.loadSingleChanelData();
    }

    public void insertSingleChanelData(PlaylistEntry playlistEntry) {
        singleChanelDao.saveSingleChanelData(playlistEntry);
    }

    public void removeSingleChannelData(int id) {
        singleChanelDao.delete(id);
    }

    public void addLikedSongs(String islike, int id) {
        singleChanelDao.addLikedSongs(islike, id);
    }

    public LiveData<List<PlaylistEntry>> getLikedSongs() {
        return singleChanelDao.getLikedSongs();
    }

    public LiveData<List<PlaylistEntry>> getSingleSong(String id) {
        return singleChanelDao.getSingleSongData(id);
    }

    public List<PlaylistEntry> getSingleSongList(String id) {
        return singleChanelDao.getSingleSongDataList(id);
    }
}
