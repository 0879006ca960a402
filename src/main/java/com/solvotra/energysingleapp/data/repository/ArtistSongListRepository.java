/*
 * Fetches an artist's details and song list from the broadcast service, which each call looks up
 * through the application's component. Request paths are relative and built from the artist id.
 * Each method subscribes at once and returns its LiveData before any answer arrives. The value is
 * filled in later from a background thread. Callers must observe the returned object, because the
 * value may arrive at any time after the method returns.
 */
package com.solvotra.energysingleapp.data.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.data.entity.Artist;
import com.solvotra.energysingleapp.data.entity.SongInfo;

import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Artist screen data from the broadcast API. Each call returns its own LiveData, which gets a
 * value only on success; failures are only logged.
 */
public class ArtistSongListRepository {

    /**
     * Dagger can build this with no dependencies because the service is looked up on each call
     * rather than injected.
     */
    @Inject
    public ArtistSongListRepository() {
    }

    public LiveData<Artist> getArtistDetails(EnergyApplication application, String artistId) {
        final MutableLiveData<Artist> artistData = new MutableLiveData<>();
        // For artistId "42" the path is "artists/42". The network call runs on the io scheduler,
        // and the callbacks run on a new thread, not the main thread.
        application.getComponent().broadcastManagerService()
                .getArtistInfo("artists/" + artistId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<Artist>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The LiveData is left without a value, so observers are never called; a
                        // retry needs a fresh call and a fresh LiveData.
                        Timber.d("ERROR ARTIST::" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Artist artist) {
                        // postValue is needed here because this callback runs off the main thread,
                        // where setValue would throw.
                        artistData.postValue(artist);
                    }
                });
        return artistData;
    }

    public LiveData<List<SongInfo>> getArtistSongs(EnergyApplication application, String artistId) {
        final MutableLiveData<List<SongInfo>> songsData = new MutableLiveData<>();
        // For artistId "42" the path is "artists/42/songs"; threading matches getArtistDetails.
        application.getComponent().broadcastManagerService()
                .getArtistSongList("artists/" + artistId + "/songs")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<List<SongInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("ERROR ARTIST SONGS::" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(List<SongInfo> songInfos) {
                        // postValue delivers only the latest of several values posted in quick
                        // succession.
                        songsData.postValue(songInfos);
                    }
                });
        return songsData;
    }
}
