/*
 * A view model for a song-details overlay. It reads, inserts and removes playlist entries through
 * a SingleChanelRepositry that it creates in its constructor. It loads song details through the
 * SongDetailsRepository singleton.
 */
package com.solvotra.energysingleapp.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.data.local.repository.SongDetailsRepository;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import java.util.List;

import javax.inject.Inject;

/**
 * Overlay counterpart sharing the same repository calls; songInfoLiveData is public and null
 * until loadSingleSongDetails runs.
 */
public class SongDetailsOverlayViewModel extends AndroidViewModel {

    /**
     * Package-visible so SongDetailsOverlayViewModel_MembersInjector can replace it, and the
     * constructor's own instance keeps it non-null without injection.
     */
    @Inject
    SingleChanelRepositry singleChanelRepositry;
    public LiveData<SongInfo> songInfoLiveData;

    public SongDetailsOverlayViewModel(@NonNull Application application) {
        super(application);
        singleChanelRepositry = new SingleChanelRepositry(application);
    }

    /**
     * Returns the repository's LiveData for the given song_id, so observers get updates as the
     * stored entries change.
     */
    public LiveData<List<PlaylistEntry>> getSingleSongData(String song_id){
        return  singleChanelRepositry.getSingleSong(song_id);
    }

    /**
     * Each call replaces songInfoLiveData, so observers must re-read
     * getSingleSongDetailsFromApi to see the new song's details.
     */
    public void loadSingleSongDetails(Application application, String song_id) {
        songInfoLiveData = SongDetailsRepository.getInstance().loadSingleSongDetails(application,song_id);
    }

    public LiveData<SongInfo> getSingleSongDetailsFromApi(){
        return songInfoLiveData;
    }

    /**
     * Delegates the insert, which goes to the same repository as the single-channel view model
     * uses.
     */
    public void insertSingleChanelData(PlaylistEntry entry){
        singleChanelRepositry.insertSingleChanelData(entry);
    }

    /**
     * Removes by playoutId, not by song id.
     */
    public void removeSingleChannelData(int playoutId){
        singleChanelRepositry.removeSingleChannelData(playoutId);
    }

}
