/*
 * Serves the player screen. It covers the stream URL from the network or stored AppsDetails,
 * recently played entries as an initial list plus offset pages, one song's details, the current
 * song, and liked entries kept through SingleChanelRepositry. Each load method stores a LiveData
 * in a public field that its getter returns, so a getter yields null before its load has run.
 * loadSingleSongDetails precedes getSingleSongDetailsFromApi, loadPlayoutsWithOffset precedes
 * getPlayoutFromOffset, and requestCurrentPlayingSong precedes getCurrentPlayingSong.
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
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import java.util.List;

import javax.inject.Inject;

public class PlayerScreenViewModel extends AndroidViewModel {
    /**
     * Null until loadSingleSongDetails runs; each later call replaces it.
     */
    public LiveData<SongInfo> songEntryLiveData;
    public LiveData<String> streamUrl;
    ChannelRepository channelRepository;
    /**
     * Package-visible and annotated so PlayerScreenViewModel_MembersInjector can overwrite the
     * repository the constructor builds.
     */
    @Inject
    SingleChanelRepositry singleChanelRepositry;
    /**
     * Holds only the latest page from loadPlayoutsWithOffset; pages are not merged in this class.
     */
    public MutableLiveData<List<PlaylistEntry>> playlistEntryLiveData;
    public MutableLiveData<List<PlaylistEntry>> recentlyPlayedObservable;
    public MutableLiveData<PlaylistEntry> currentPlayingSongObservable;
    public PlayerScreenViewModel(@NonNull Application application) {
        super(application);
        channelRepository = ChannelRepository.getInstance(application);
        singleChanelRepositry = new SingleChanelRepositry(application);
        singleChanelRepositry = new SingleChanelRepositry(application);
        recentlyPlayedObservable= PlayoutsRepository.getInstance().loadRecentlyPlayed(application);
    }

    /**
     * Reassigns recentlyPlayedObservable; a screen watching the earlier object must call
     * getRecentlyPlayedList again and re-observe to see the new load.
     */
    public void updatePlayouts(Application application){
        recentlyPlayedObservable= PlayoutsRepository.getInstance().loadRecentlyPlayed(application);
    }
    public List<AppsDetails> getIsDBDataAvailable(){
        return channelRepository.checkDBDataAvailable();
    }

    /**
     * Stores the LiveData in streamUrl; getStreamUrl returns null until this or getStreamUrlFromDb
     * has run.
     */
    public void getStreamUrlFromApi(Application application) {
        streamUrl = ChannelRepository.getInstance(application).getChannelStreamFromApi(application.getApplicationContext());
    }

    /**
     * Shares streamUrl with the API path, so the later call determines what getStreamUrl returns.
     */
    public void getStreamUrlFromDb(Application application, AppsDetails appsDetails) {
        streamUrl = ChannelRepository.getInstance(application).getChannelStreamFromDB(application.getApplicationContext(),appsDetails);
    }

    public LiveData<String> getStreamUrl() {
        return streamUrl;
    }

    public MutableLiveData<List<PlaylistEntry>> getRecentlyPlayedList() {
        return recentlyPlayedObservable;
    }
    /**
     * Returns the repository's LiveData directly without caching it in a field.
     */
    public LiveData<List<PlaylistEntry>> getLikedSongs() {
        return singleChanelRepositry.getLikedSongs();
    }
    public void insertSingleChanelData(PlaylistEntry playlistEntry){
        singleChanelRepositry.insertSingleChanelData(playlistEntry);
    }
    public void removeSingleChannelData(int playoutId) {
        singleChanelRepositry.removeSingleChannelData(playoutId);
    }
    public void loadSingleSongDetails(Application application,String songId){
        this.songEntryLiveData = SongDetailsRepository.getInstance().loadSingleSongDetails(application,songId);
    }
    public LiveData<SongInfo> getSingleSongDetailsFromApi() {
        return this.songEntryLiveData;
    }
    /**
     * offset goes to the repository unchanged; this class does not check its range.
     */
    public void loadPlayoutsWithOffset(Application application,int offset){
        playlistEntryLiveData = PlayoutsRepository.getInstance().loadRecentlyPlayedWithOffset(application,offset);
    }
    public MutableLiveData<List<PlaylistEntry>> getPlayoutFromOffset(){
        return playlistEntryLiveData;
    }

    public void requestCurrentPlayingSong(EnergyApplication application) {
        currentPlayingSongObservable= PlayoutsRepository.getInstance().loadCurrentPlayingSong(application);
    }

    public MutableLiveData<PlaylistEntry> getCurrentPlayingSong() {
        return currentPlayingSongObservable;
    }

    /**
     * Queries by song id, whereas removeSingleChannelData deletes by playout id.
     */
    public List<PlaylistEntry> getIsSongLiked(String songId) {
        return singleChanelRepositry.getSingleSongList(songId);
    }

    /**
     * Rebuilds the repository if the field was set to null after construction, then returns
     * SongDetailsRepository's boolean unchanged.
     */
    public boolean addCurrentSongToFavourite(Application application, String songId, int playoutId, String metaData) {
        if (singleChanelRepositry == null) {
            singleChanelRepositry = new SingleChanelRepositry(application);
        }
        return SongDetailsRepository.getInstance().addNotificationToFavourite(application,songId,playoutId,metaData,singleChanelRepositry);
    }
}
