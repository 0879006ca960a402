/*
 * Drives the home screen. It loads the GlobalHomeDto and stream URL from the network or from
 * stored AppsDetails, exposes recently played and currently playing entries from
 * PlayoutsRepository, and records liked entries through SingleChanelRepositry.
 * getIsDBDataAvailable returns the stored AppsDetails, whose elements are what getAppsDataFromDB
 * and getStreamUrlFromDb accept; the API variants need none. globalHomeObservable, streamUrl and
 * currentPlayingSongObservable stay null until their load method runs. Each load reassigns the
 * field, so read the getter after the load.
 */
package com.solvotra.energysingleapp.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.local.repository.ChannelRepository;
import com.solvotra.energysingleapp.data.local.repository.PlayoutsRepository;
import com.solvotra.energysingleapp.data.local.repository.SongDetailsRepository;
import com.solvotra.energysingleapp.data.remote.model.AppsDetails;
import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import java.util.List;

import javax.inject.Inject;

public class GlobalHomeViewModel extends AndroidViewModel {
    /**
     * Unlike the overlay ViewModel, nothing is fetched at construction; null until
     * getAppsDataFromApi or getAppsDataFromDB runs.
     */
    public LiveData<GlobalHomeDto> globalHomeObservable;
    public LiveData<String> streamUrl;
    ChannelRepository channelRepository;
    public MutableLiveData<List<PlaylistEntry>> recentlyPlayedObservable;
    public MutableLiveData<PlaylistEntry> currentPlayingSongObservable;
    /**
     * Package-visible and annotated so GlobalHomeViewModel_MembersInjector can replace the
     * instance the constructor creates.
     */
    @Inject
    SingleChanelRepositry singleChanelRepositry;
    public GlobalHomeViewModel(@NonNull Application application) {
        super(application);
        channelRepository = ChannelRepository.getInstance(application);
        singleChanelRepositry = new SingleChanelRepositry(application);
        recentlyPlayedObservable= PlayoutsRepository.getInstance().loadRecentlyPlayed(application);
    }

    /**
     * Returns nothing despite its name; the LiveData is stored in streamUrl for getStreamUrl to
     * hand out.
     */
    public void getStreamUrlFromApi(Application application) {
        streamUrl = ChannelRepository.getInstance(application).getChannelStreamFromApi(application.getApplicationContext());
    }

    /**
     * Writes the same field as the API path, so whichever of the two ran last decides what
     * getStreamUrl returns.
     */
    public void getStreamUrlFromDb(Application application, AppsDetails appsDetails) {
        streamUrl = ChannelRepository.getInstance(application).getChannelStreamFromDB(application.getApplicationContext(),appsDetails);
    }

    public LiveData<String> getStreamUrl() {
        return streamUrl;
    }

    public LiveData<GlobalHomeDto> getGlobalHomeObservable() {
        return globalHomeObservable;
    }

    /**
     * Pairs with removeSingleChannelData below; both act on the repository held in
     * singleChanelRepositry.
     */
    public void insertSingleChanelData(PlaylistEntry playlistEntry){
        singleChanelRepositry.insertSingleChanelData(playlistEntry);
    }

    /**
     * Takes the playout id, which is passed through unchanged.
     */
    public void removeSingleChannelData(int playoutId) {
        singleChanelRepositry.removeSingleChannelData(playoutId);
    }
    /**
     * This class assigns the field only in the constructor, so repeated calls return the same
     * object.
     */
    public MutableLiveData<List<PlaylistEntry>> getRecentlyPlayedList() {
       return recentlyPlayedObservable;
    }

    public void requestCurrentPlayingSong(EnergyApplication application) {
        currentPlayingSongObservable= PlayoutsRepository.getInstance().loadCurrentPlayingSong(application);
    }

    public MutableLiveData<PlaylistEntry> getCurrentPlayingSong() {
        return currentPlayingSongObservable;
    }

    /**
     * Looks entries up by song id, while removal goes by playout id.
     */
    public List<PlaylistEntry> getIsSongLiked(String songId) {
       return singleChanelRepositry.getSingleSongList(songId);
    }
    public List<AppsDetails> getIsDBDataAvailable(){
       return channelRepository.checkDBDataAvailable();
    }
    /**
     * Replaces globalHomeObservable; observers of the previous object stay attached to it and must
     * re-subscribe through getGlobalHomeObservable.
     */
    public void getAppsDataFromApi(Application application) {
        globalHomeObservable = ChannelRepository.getInstance(application).getJSONFromUrl(application.getApplicationContext());
    }

    /**
     * Shares the field with the API path, so the later of the two calls determines what
     * getGlobalHomeObservable returns.
     */
    public void getAppsDataFromDB(Application application, AppsDetails appsDetails) {
        globalHomeObservable = ChannelRepository.getInstance(application).getDataFromDB(application.getApplicationContext(),appsDetails);
    }

    /**
     * Leaves globalHomeObservable untouched, so it keeps whatever LiveData it held before the
     * delete.
     */
    public void deleteAppsData(Application application) {
       ChannelRepository.getInstance(application).deleteAppsData();
    }

    /**
     * Rebuilds the repository if the field was set to null after construction, then delegates; the
     * boolean comes straight from SongDetailsRepository.
     */
    public boolean addCurrentSongToFavourite(Application application, String songId, int playoutId, String metaData) {
        if (singleChanelRepositry == null) {
            singleChanelRepositry = new SingleChanelRepositry(application);
        }
        return SongDetailsRepository.getInstance().addNotificationToFavourite(application,songId,playoutId,metaData,singleChanelRepositry);
    }
}
