/*
 * Plays one audio stream at a time as an Android Service that can be reached both through start
 * intents and through a bound ServiceBinder. A start intent carries the stream address in its path
 * extra. onStartCommand then resets the single MediaPlayer, points it at that address and prepares
 * it asynchronously, and onPrepared starts playback. An ACTION_STOP intent instead toggles between
 * pause and play. Bound clients call the public methods directly, and length carries the paused
 * position from pauseMusic to resumeMusic.
 */
package com.solvotra.energysingleapp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

public class MediaManager extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {


    /**
     * These are the action strings compared in onStartCommand; only ACTION_STOP is checked there,
     * and any other action falls through to starting playback.
     */
    public static final String ACTION_PLAY = "com.example.music4u.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.example.music4u.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.example.music4u.ACTION_STOP";
    private static final int NOTIFICATION_ID = 1;
    private final IBinder mBinder = new ServiceBinder();
    MediaPlayer mPlayer;
    /**
     * Last stream address received; it is kept across commands, so an intent without extras reuses
     * it.
     */
    String path = "";
    /**
     * Position in milliseconds saved by pauseMusic and sought back to by resumeMusic.
     */
    private int length = 0;
    private boolean isPlaying = false;


    public MediaManager() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Raises the music stream to its maximum volume each time the service is created, with
        // flags 0, so no volume panel is shown.
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
        if (mPlayer != null) {
            // The looping set here does not last, because onStartCommand and playNextSong both
            // turn looping off before each prepare.
            mPlayer.setLooping(true);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null && intent.getExtras()!=null) {
              // getString returns null when the extras lack a path key, and the null check below
              // catches that case.
              path = intent.getExtras().getString("path");
        }
       getApplicationContext();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // ACTION_STOP does not stop playback; it hands off to pauseMusic, which pauses a
                // playing stream or starts a paused one.
                if (action.equals(ACTION_STOP)) {
                    pauseMusic(path);
                    return START_STICKY;
                }
            }
        }
        if(path==null){
            Log.w("logtag", "PlayService::onStart recording == null, returning");
            return START_STICKY;

        }
        Log.i("", "PlayService will play " + path);
        try {
            createPlayerIfReleased();
            if (mPlayer != null) {
                // reset returns the player to its idle state, so a new data source can be set even
                // if one was already playing.
                mPlayer.reset();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(path);
                mPlayer.setLooping(false);
                // onStartCommand runs on the main thread, so the stream is prepared in the
                // background; onPrepared starts it.
                mPlayer.prepareAsync();
                Log.d("logtag", "PlayService player.prepareAsync() returned");
            } else {
                Log.i("logtag", "mediaplayer null");
            }
        } catch (IOException e) {
            Log.e("", "PlayService::onStart() IOException attempting player.prepare()\n");
            // Errors are shown to the user as a toast, and the service keeps running.
            Toast.makeText(getApplicationContext(),
                    "PlayService was unable to start playing recording: " + e, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "MusicPlayer was unable to start playing recording: " + e,
                    Toast.LENGTH_LONG).show();
            Log.e("", "PlayService::onStart caught unexpected exception", e);
        }
        // START_STICKY: after being killed the service is recreated with a null intent, which
        // the checks above tolerate.
        return START_STICKY;
    }

    public void pauseMusic(String path) {
        if (mPlayer == null) {
            return;
        }
         // The method toggles: a player that is not playing is started, and a playing one is
         // paused with its position saved.
         if (mPlayer.isPlaying() == false) {

            mPlayer.start();
        } else {
            mPlayer.pause();
            length = mPlayer.getCurrentPosition();
        }
    }

    /**
     * stopMusic, release and onError drop the player; the next start or song makes a new one.
     */
    private void createPlayerIfReleased() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnPreparedListener(this);
        }
    }

    public void playNextSong(String  path) {

        createPlayerIfReleased();
        // stop comes before reset, so a playing stream halts before the new source is loaded.
        mPlayer.stop();
        mPlayer.reset();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // If setting the source fails, the exception is only printed, and prepareAsync below
            // is still called.
            mPlayer.setDataSource(path);
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        mPlayer.setLooping(false);
        try {
            // Prepared in the background; onPrepared starts the player once it is ready.
            mPlayer.prepareAsync();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }

        Log.d("logtag", "PlayService player.prepareAsync() returned");
    }

    public boolean isplaying() {
        // stopMusic, release, onError and onDestroy null the player, so every method checks for
        // null; the next start makes a new player.
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        } else {
            return false;
        }

    }

    public void seekto(int location) {
        if (mPlayer != null)
            mPlayer.seekTo(location);

    }

    public int getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;

    }

    public int getDuration() {
        if (mPlayer != null)
            return mPlayer.getDuration();
        return 0;
    }

    public void resumeMusic() {
        if (mPlayer != null && mPlayer.isPlaying() == false) {
            // Seeks back to the position saved by pauseMusic; length is 0 if the player was never
            // paused.
            mPlayer.seekTo(length);
            mPlayer.start();
        }
    }

    public void stopMusic() {
        if (mPlayer != null) {
            mPlayer.stop();
            // release frees the player, and setting the field to null lets later calls see that a
            // new player is needed.
            mPlayer.release();
            mPlayer = null;
        }
    }
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
    public class ServiceBinder extends Binder {
        /**
         * Lets a bound client in this package reach the running service instance directly.
         */
        MediaManager getService() {
            return MediaManager.this;
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } finally {
                mPlayer = null;
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // Posts a low-memory notice under NOTIFICATION_ID, then asks the service to stop itself.
        Notification notification = new Notification(android.R.drawable.ic_dialog_alert,
                "Sorry your system has low memory", System.currentTimeMillis());
        notificationManager.notify(NOTIFICATION_ID, notification);
        this.stopSelf();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "music player failed", Toast.LENGTH_SHORT).show();
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } finally {
                mPlayer = null;
            }
        }
        // Returning false tells MediaPlayer that the error was not handled here.
        return false;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs after the asynchronous prepares from both onStartCommand and playNextSong, and
        // starts playback as soon as the stream is ready.
        mp.start();
        isPlaying = true;
        Log.i("logtag", "player.start() returned");
    }
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

}
