/*
 * Fetches one song's details from the remote service through the relative path "songs/" plus the
 * id, in two ways. loadSingleSongDetails runs the request on the io scheduler, posts each result
 * into one static LiveData and returns that LiveData at once. addNotificationToFavourite runs the
 * request on the calling thread and turns the song into a liked PlaylistEntry. addToLike then
 * inserts that entry on an AsyncTask. The shared LiveData is created only when getInstance first
 * builds the instance, so loadSingleSongDetails depends on getInstance having run first.
 */
package com.solvotra.energysingleapp.data.local.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.solvotra.energysingleapp.EnergyApplication;
import com.solvotra.energysingleapp.data.entity.PlaylistEntry;
import com.solvotra.energysingleapp.data.entity.SongInfo;
import com.solvotra.energysingleapp.data.repository.SingleChanelRepositry;
import com.solvotra.energysingleapp.util.Utils;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SongDetailsRepository {

    /**
     * One LiveData is shared by every load call, so its observers receive whichever song was
     * posted most recently, whatever id was requested.
     */
    static MutableLiveData<SongInfo> data;
    public static SongDetailsRepository songDetailsRepository;


    public static SongDetailsRepository getInstance(){
        if(songDetailsRepository == null){
            songDetailsRepository = new SongDetailsRepository();
            data = new MutableLiveData<>();

        }
        return songDetailsRepository;
    }

    public MutableLiveData<SongInfo> loadSingleSongDetails(Application application, String id){
        ((EnergyApplication) application).getComponent().broadcastManagerService()
                .getSingleSongDetails("songs/"+id)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<SongInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("ERROR SONG 12::"+e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(SongInfo songInfo) {
                        Timber.d("INSERT SONG CHECK::"+songInfo.getTitle()+"=="+songInfo.getId());
                        // postValue is needed because onNext runs on a new worker thread rather
                        // than the main thread. If two posts arrive before the main thread
                        // dispatches, observers get only the later one.
                        data.postValue(songInfo);
                    }
                });

        // Returns before the request finishes, so until the post lands the LiveData still holds
        // the previous song, or nothing at all.
        return data;

    }

    /**
     * Fetches the song and then stores it as a liked PlaylistEntry, with the cover taken from
     * metaData and the id from playlistId. The fetch runs on the calling thread, so the result
     * tells whether it succeeded; callers call this off the main thread.
     */
    public boolean addNotificationToFavourite(Application application, String id,int playlistId,String metaData,SingleChanelRepositry singleChanelRepositry){
        // A one-element array lets the anonymous subscriber write the flag. It stays false when
        // onError fires or the request emits no item.
        final boolean[] added = {false};
        ((EnergyApplication) application).getComponent().broadcastManagerService()
                .getSingleSongDetails("songs/"+id)
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .subscribe(new Subscriber<SongInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("ERROR SONG::"+e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(SongInfo songInfo) {
                        PlaylistEntry playlistEntry = new PlaylistEntry();
                        playlistEntry.setCoverUrl(Utils.getSongImageFromMetaData(metaData));
                        playlistEntry.setId(playlistId);
                        playlistEntry.setSongInfo(songInfo);
                        playlistEntry.setIslike(true);
                        addToLike(playlistEntry,singleChanelRepositry);
                        added[0] = true;
                    }
                });
        // With the immediate scheduler, subscribe returns only after the request has ended. True
        // means addToLike has been started, not that the insert has finished.
        return added[0];

    }


    public void addToLike(final PlaylistEntry playlistEntry, final SingleChanelRepositry singleChanelRepositry) {
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The insert runs on the AsyncTask's background thread. The null return and the
                // empty onPostExecute mean no outcome reaches the caller.
                singleChanelRepositry.insertSingleChanelData(playlistEntry);
                return null;
            }
            @Override
            protected void onPostExecute(Boolean success) {

            }
        }.execute();
    }
}
