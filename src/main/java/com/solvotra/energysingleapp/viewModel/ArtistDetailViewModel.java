package com.solvotra.energysingleapp.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.data.entity.Artist;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.data.local.repository.SongDetailsRepository;
import com.solvotra.energysingleapp.data.repository.ArtistSongListRepository;

import java.util.List;

import javax.inject.Inject;

/**
 * Backs the artist screen: the song's details, then the details and song list of its artist.
 * Each getter returns whatever the latest matching load set, and is null before it.
 */
public class ArtistDetailViewModel extends AndroidViewModel {

    /**
     * Built in the constructor, so the view model works without an injector. An injector run later
     * replaces it.
     */
    @Inject
    ArtistSongListRepository artistSongListRepository;
    private LiveData<SongInfo> songInfoLiveData;
    private LiveData<Artist> artistLiveData;
    private LiveData<List<SongInfo>> artistSongsLiveData;

    public ArtistDetailViewModel(@NonNull Application application) {
        super(application);
        artistSongListRepository = new ArtistSongListRepository();
    }

    /**
     * SongDetailsRepository posts every song-details result into one shared LiveData, which may
     * still hold a song another screen loaded. Only values for songId are passed on, so the screen
     * never loads the artist of a different song.
     */
    public void loadSingleSongDetails(EnergyApplication application, String songId) {
        LiveData<SongInfo> shared = SongDetailsRepository.getInstance().loadSingleSongDetails(application, songId);
        MediatorLiveData<SongInfo> forSong = new MediatorLiveData<>();
        forSong.addSource(shared, songInfo -> {
            if (songInfo != null && String.valueOf(songInfo.getId()).equals(songId)) {
                forSong.setValue(songInfo);
            }
        });
        songInfoLiveData = forSong;
    }

    public LiveData<SongInfo> getSingleSongDetailsFromApi() {
        return songInfoLiveData;
    }

    /**
     * Each call replaces the LiveData, so observe getArtistDetailsFromApi after calling this.
     */
    public void loadArtistDetails(EnergyApplication application, String artistId) {
        artistLiveData = artistSongListRepository.getArtistDetails(application, artistId);
    }

    public void loadArtistSongsList(EnergyApplication application, String artistId) {
        artistSongsLiveData = artistSongListRepository.getArtistSongs(application, artistId);
    }

    public LiveData<Artist> getArtistDetailsFromApi() {
        return artistLiveData;
    }

    public LiveData<List<SongInfo>> getArtistSongsListFromApi() {
        return artistSongsLiveData;
    }
}
