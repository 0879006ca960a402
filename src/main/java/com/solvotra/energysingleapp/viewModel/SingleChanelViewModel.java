/*
 * A view model for the single-channel screens that forwards playlist, liked-song and single-song
 * reads and writes to a SingleChanelRepositry, and gets the stream address, recently played list,
 * current song, global home data and song details from other repositories. Its LiveData fields are
 * shared state that the request methods swap out. The constructor starts the recently-played and
 * global home loads. The stream address, current song and song details fields stay null until
 * getStreamUrlFromApi or getStreamUrlFromDb, requestCurrentPlayingSong and loadSingleSongDetails
 * run, so callers must make the request before using the matching getter.
 */
package com.solvotra.energysingleapp.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.data.local.repository.ChannelRepository;
import com.solvotra.energysingleapp.data.local.repository.PlayoutsRepository;
import com.solvotra.energysingleapp.data.local.repository.SongDetailsRepository;
import com.solvotra.energysingleapp.data.remote.model.AppsDetails;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import java.util.List;

import javax.inject.Inject;

public class SingleChanelViewModel extends AndroidViewModel {
    /**
     * Package-visible so that SingleChanelViewModel_MembersInjector can assign it directly, and
     * the constructor also assigns its own instance, so it is set even when no injection happens.
     */
    @Inject
    SingleChanelRepositry singleChanelRepositry;
    private ChannelRepository channelRepository;
    /**
     * Public and null until one of the two stream methods runs, and each of those calls puts a
     * different LiveData object here.
     */
    public MutableLiveData<String> streamUrl;
    private MutableLiveData<List<PlaylistEntry>> recentlyPlayedObservable;
    /**
     * Null until requestCurrentPlayingSong runs, so getCurrentPlayingSong returns null before
     * that.
     */
    private MutableLiveData<PlaylistEntry> currentPlayingSongObservable;
    private LiveData<GlobalHomeDto> globalHomeObservable;
    private LiveData<SongInfo> songInfoLiveData;


    /**
     * Builds the repository and starts both the recently-played and global home loads, so their
     * getters return non-null LiveData from construction onward.
     */
    public SingleChanelViewModel(@NonNull Application application) {
        super(application);
        singleChanelRepositry = new SingleChanelRepositry(application);
        channelRepository = ChannelRepository.getInstance(application);
        recentlyPlayedObservable = PlayoutsRepository.getInstance().loadRecentlyPlayed(application);
        // getInstance is called a second time here instead of reusing channelRepository.
        globalHomeObservable = ChannelRepository.getInstance(application).getJSONFromUrl(application.getApplicationContext());
    }

    public LiveData<List<PlaylistEntry>> getSingleChanelData(){
        return  singleChanelRepositry.getAllSingleChanels();
    }

    public void insertSingleChanelData(PlaylistEntry entry){
        singleChanelRepositry.insertSingleChanelData(entry);
    }

    public void removeSingleChannelData(int playoutId){
        singleChanelRepositry.removeSingleChannelData(playoutId);
    }

    public void addLikedSongs(String islike, int id) {
        singleChanelRepositry.addLikedSongs(islike, id);
    }

    public LiveData<List<PlaylistEntry>> getLikedSongs(){
        return singleChanelRepositry.getLikedSongs();
    }

    public LiveData<List<PlaylistEntry>> getSingleSongData(String song_id){
        return  singleChanelRepositry.getSingleSong(song_id);
    }

    /**
     * Returns a plain List, not LiveData, so the lookup runs on the calling thread.
     */
    public List<AppsDetails> getIsDBDataAvailable() {
        return channelRepository.checkDBDataAvailable();
    }

    public void getStreamUrlFromApi(Application application) {
        // Replaces streamUrl with a new LiveData, and observers still attached to the old object
        // never see the new address, so re-read getStreamUrl after calling this.
        streamUrl = ChannelRepository.getInstance(application).getChannelStreamFromApi(application.getApplicationContext());
    }

    public void getStreamUrlFromDb(Application application, AppsDetails details) {
        // Same replacement as the API path, only the address comes from the stored AppsDetails
        // record.
        streamUrl = ChannelRepository.getInstance(application).getChannelStreamFromDB(application.getApplicationContext(),details);
    }

    public LiveData<String> getStreamUrl() {
        return streamUrl;
    }

    public MutableLiveData<List<PlaylistEntry>> getRecentlyPlayedList() {
        return recentlyPlayedObservable;
    }

    public void requestCurrentPlayingSong(EnergyApplication application) {
        currentPlayingSongObservable = PlayoutsRepository.getInstance().loadCurrentPlayingSong(application);
    }

    public MutableLiveData<PlaylistEntry> getCurrentPlayingSong() {
        return currentPlayingSongObservable;
    }

    /**
     * Replaces recentlyPlayedObservable, so an observer of the list returned earlier by
     * getRecentlyPlayedList has to re-subscribe to see the reload.
     */
    public void updatePlayouts(Application application) {
        recentlyPlayedObservable = PlayoutsRepository.getInstance().loadRecentlyPlayed(application);
    }

    public LiveData<GlobalHomeDto> getGlobalHomeObservable() {
        return globalHomeObservable;
    }

    public void loadSingleSongDetails(Application application,String song_id) {
        // Each call replaces songInfoLiveData with the LiveData for the given song_id, and
        // getSingleSongDetailsFromApi returns null until the first call.
        songInfoLiveData = SongDetailsRepository.getInstance().loadSingleSongDetails(application,song_id);
    }

    public LiveData<SongInfo> getSingleSongDetailsFromApi(){
        return songInfoLiveData;
    }

    /**
     * Synchronous lookup by song id that returns the matching entries as a plain List.
     */
    public List<PlaylistEntry> getIsSongLiked(String song_id) {
       return singleChanelRepositry.getSingleSongList(song_id);
    }

    public boolean addCurrentSongToFavourite(Application application, String songId, int playoutId, String metaData) {
        // Builds the repository again if the field is null before handing it to
        // SongDetailsRepository, so the favourite write always gets a repository instance.
        if (singleChanelRepositry == null) {
            singleChanelRepositry = new SingleChanelRepositry(application);
        }
        return SongDetailsRepository.getInstance().addNotificationToFavourite(application, songId, playoutId, metaData, singleChanelRepositry);
    }
}
