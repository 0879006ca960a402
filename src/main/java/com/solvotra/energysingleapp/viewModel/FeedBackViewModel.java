/*
 * Feeds a feedback screen. It submits a Feedback, resolves the stream URL from the API or from
 * stored AppsDetails, tracks recently played and currently playing entries from
 * PlayoutsRepository, and adds or removes liked entries through SingleChanelRepositry. streamUrl,
 * currentPlayingSongObservable and submitFeedback stay null until getStreamUrlFromApi or
 * getStreamUrlFromDb, requestCurrentPlayingSong, or feedbackdetails has run. Each of those
 * reassigns its field, so the getter must be called again afterwards to observe the newly held
 * object.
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
import com.solvotra.energysingleapp.data.remote.model.FeedBackResponse;
import com.solvotra.energysingleapp.data.remote.model.Feedback;
import com.solvotra.energysingleapp.data.repository.FeedbackRepository;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;

import java.util.List;

import javax.inject.Inject;

public class FeedBackViewModel extends AndroidViewModel {
    public LiveData<String> streamUrl;
    ChannelRepository channelRepository;
    /**
     * Package-visible and annotated so FeedBackViewModel_MembersInjector can overwrite it; the
     * constructor still builds its own instance, so the ViewModel works without injection.
     */
    @Inject
    SingleChanelRepositry singleChanelRepositry;
    FeedbackRepository feedbackrepository;
    public MutableLiveData<List<PlaylistEntry>> recentlyPlayedObservable;
    public MutableLiveData<PlaylistEntry> currentPlayingSongObservable;
    /**
     * Null until feedbackdetails runs; getFeedBackResponse returns it as is.
     */
    public MutableLiveData<List<FeedBackResponse>> submitFeedback;
    public FeedBackViewModel(@NonNull Application application) {
        super(application);
        channelRepository = ChannelRepository.getInstance(application);
        singleChanelRepositry = new SingleChanelRepositry(application);
        feedbackrepository = new FeedbackRepository();
        // The recently played list is requested at construction, whereas the current song waits
        // for requestCurrentPlayingSong.
        recentlyPlayedObservable= PlayoutsRepository.getInstance().loadRecentlyPlayed(application);
    }
    /**
     * Returns the stored AppsDetails as a plain list rather than LiveData; an element of it is
     * what getStreamUrlFromDb takes.
     */
    public List<AppsDetails> getIsDBDataAvailable(){
        return channelRepository.checkDBDataAvailable();
    }
    public void getStreamUrlFromApi(Application application) {
        streamUrl = ChannelRepository.getInstance(application).getChannelStreamFromApi(application.getApplicationContext());
    }
    public void getStreamUrlFromDb(Application application, AppsDetails appsDetails) {
        streamUrl = ChannelRepository.getInstance(application).getChannelStreamFromDB(application.getApplicationContext(),appsDetails);
    }
    public LiveData<String> getStreamUrl() {
        return streamUrl;
    }
    /**
     * Stores the repository's response LiveData for getFeedBackResponse, replacing whatever an
     * earlier submission left there.
     */
    public void feedbackdetails(EnergyApplication application,Feedback feedback){
        submitFeedback =  FeedbackRepository.getInstance().feedbackdetails(application,feedback);
    }

    public void insertSingleChanelData(PlaylistEntry playlistEntry){
        singleChanelRepositry.insertSingleChanelData(playlistEntry);
    }

    public void removeSingleChannelData(int playoutId) {
        singleChanelRepositry.removeSingleChannelData(playoutId);
    }
    /**
     * Looks entries up by song id, whereas removeSingleChannelData deletes by playout id.
     */
    public List<PlaylistEntry> getIsSongLiked(String songId) {
        return singleChanelRepositry.getSingleSongList(songId);
    }
    public void requestCurrentPlayingSong(EnergyApplication application) {
        currentPlayingSongObservable= PlayoutsRepository.getInstance().loadCurrentPlayingSong(application);
    }

    public MutableLiveData<PlaylistEntry> getCurrentPlayingSong() {
        return currentPlayingSongObservable;
    }

    public MutableLiveData<List<FeedBackResponse>> getFeedBackResponse() {
        return submitFeedback;
    }

    /**
     * Rebuilds the repository if the package-visible field was set to null after construction,
     * then delegates; the boolean result comes straight from SongDetailsRepository.
     */
    public boolean addCurrentSongToFavourite(Application application, String songId, int playoutId, String metaData) {
        if (singleChanelRepositry == null) {
            singleChanelRepositry = new SingleChanelRepositry(application);
        }
        return SongDetailsRepository.getInstance().addNotificationToFavourite(application,songId,playoutId,metaData,singleChanelRepositry);
    }
}
