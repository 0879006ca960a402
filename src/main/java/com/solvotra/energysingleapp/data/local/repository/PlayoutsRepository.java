/*
 * Fetches the selected channel's playout list from the broadcast manager service, injected through
 * EnergyApplication's component. It hands the list on as LiveData or into the running
 * ExoPlayerService. Each request runs on the io scheduler and is delivered on a new thread, so
 * results are published with postValue. The first entry of a playout list is treated as the song
 * now playing: the current-song methods read it, and loadRecentlyPlayed drops it. Only
 * loadRecentlyPlayed writes to the shared singleton LiveData; the other LiveData methods create a
 * fresh one per call.
 */
package com.solvotra.energysingleapp.data.local.repository;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.sharedPreferences.SharedPrefs;

import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PlayoutsRepository {
    /**
     * Lazily created singleton.
     */
    public static PlayoutsRepository playoutsRepository;
    /**
     * Created together with the singleton and reused, so every loadRecentlyPlayed caller observes
     * the same list.
     */
    static MutableLiveData<List<PlaylistEntry>> data;

    public static PlayoutsRepository getInstance() {
        if (playoutsRepository == null) {
            playoutsRepository = new PlayoutsRepository();
            data = new MutableLiveData<>();
        }
        return playoutsRepository;
    }

    public MutableLiveData<List<PlaylistEntry>> loadRecentlyPlayed(Application application) {

        // The cast requires the Application passed in to be an EnergyApplication.
        EnergyApplication energyApplication = (EnergyApplication) application;
        // The request path is channels/<channel key>/playouts, with the key read from SharedPrefs
        // at call time.
        energyApplication.getComponent().broadcastManagerService()
                .getPlaylist("channels/" + SharedPrefs.getChannel(application.getApplicationContext()) + "/playouts")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<PlaylistEntry>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so observers keep whatever value they last had.
                        Timber.d("ERROR LOAD" + e.getLocalizedMessage());

                    }

                    @Override
                    public void onNext(List<PlaylistEntry> playlistEntries) {
                        // Drops the entry at index 0, which loadCurrentPlayingSong reports as
                        // current, so ten fetched entries publish nine; the list must hold at
                        // least one entry.
                        playlistEntries.remove(0);
                        data.postValue(playlistEntries);
                    }
                });


        return data;
    }

    public MutableLiveData<List<PlaylistEntry>> loadRecentlyPlayedWithOffset(Application application, int offset) {

        // A new LiveData per call, so each page of results reaches only this caller.
        MutableLiveData<List<PlaylistEntry>> dataWithOffset = new MutableLiveData<>();
        EnergyApplication energyApplication = (EnergyApplication) application;


        energyApplication.getComponent().broadcastManagerService()
                .getPlaylistWithOffset("channels/" + SharedPrefs.getChannel(application.getApplicationContext()) + "/playouts", offset)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<PlaylistEntry>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("ERROR LOAD" + e.getLocalizedMessage());

                    }

                    @Override
                    public void onNext(List<PlaylistEntry> playlistEntries) {
                        // offset is captured from the method parameter, so each subscriber logs
                        // the page it asked for.
                        Timber.d("LOADING.... OFFSET" + offset);
                        // The page is passed on unchanged; unlike loadRecentlyPlayed, its first
                        // entry is kept.
                        dataWithOffset.postValue(playlistEntries);

                    }
                });


        return dataWithOffset;
    }

    public MutableLiveData<PlaylistEntry> loadCurrentPlayingSong(Application application) {

        MutableLiveData<PlaylistEntry> currentPlayingData = new MutableLiveData<>();

        EnergyApplication energyApplication = (EnergyApplication) application;
        energyApplication.getComponent().broadcastManagerService()
                .getPlaylist("channels/" + SharedPrefs.getChannel(application.getApplicationContext()) + "/playouts")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<PlaylistEntry>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("ERROR LOAD" + e.getLocalizedMessage());

                    }

                    @Override
                    public void onNext(List<PlaylistEntry> playlistEntries) {
                        // Only the first entry is published; the rest of the list is discarded.
                        currentPlayingData.postValue(playlistEntries.get(0));
                    }
                });
        return currentPlayingData;
    }

    /**
     * Updates the player service instead of returning data; isPlaying is passed through to the
     * notification.
     */
    public void loadCurrentPlayingSongNotification(Application application,boolean isPlaying) {

        EnergyApplication energyApplication = (EnergyApplication) application;
        energyApplication.getComponent().broadcastManagerService()
                .getPlaylist("channels/" + SharedPrefs.getChannel(application.getApplicationContext()) + "/playouts")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<PlaylistEntry>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("ERROR LOAD" + e.getLocalizedMessage());

                    }

                    @Override
                    public void onNext(List<PlaylistEntry> playlistEntries) {
                        Timber.d("CURRENT LOAD::"+playlistEntries.get(0).getSongInfo().getTitle());
                        // If the service is not running, the fetched entry is dropped. These calls
                        // run on the delivery thread, not the main thread.
                        if(ExoPlayerService.getServiceObject() != null){
                            ExoPlayerService.getServiceObject().currentPlaylistEntry = playlistEntries.get(0);
                            ExoPlayerService.getServiceObject().createNotification(isPlaying);
                        }
                    }
                });
    }

    public void loadCurrentPlayingSongService(Application application) {

        EnergyApplication energyApplication = (EnergyApplication) application;
        energyApplication.getComponent().broadcastManagerService()
                .getPlaylist("channels/" + SharedPrefs.getChannel(application.getApplicationContext()) + "/playouts")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<PlaylistEntry>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("ERROR LOAD" + e.getLocalizedMessage());

                    }

                    @Override
                    public void onNext(List<PlaylistEntry> playlistEntries) {
                        Timber.d("CURRENT LOAD::"+playlistEntries.get(0).getSongInfo().getTitle());
                        if(ExoPlayerService.getServiceObject() != null){
                            // Same as loadCurrentPlayingSongNotification, but it only stores the
                            // entry and does not rebuild the notification.
                            ExoPlayerService.getServiceObject().currentPlaylistEntry = playlistEntries.get(0);
                        }
                    }
                });
    }
}
