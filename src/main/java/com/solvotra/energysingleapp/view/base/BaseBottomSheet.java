/*
 * Bottom sheet base that plays a preview url through its own SongPlayer and pauses the main
 * ExoPlayerService playback while the preview plays. The service's pausedWhenPlaying flag records
 * that the sheet did the pausing. pauseHookUrl and onDestroy resume the service only when that
 * flag is set, then clear it, so playback the user had already paused stays paused.
 */
package com.solvotra.energysingleapp.view.base;

import android.app.ActivityManager;
import android.content.Context;

import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.service.SongPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import timber.log.Timber;

public class BaseBottomSheet extends BottomSheetDialogFragment {

    SongPlayer songPlayer;

    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ExoPlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void playHookUrl(String url, Player.EventListener playerEventListener) {
        if (isServiceRunning()) {
            Timber.d("Service Is Playing 2");
            // The flag is set only if the service was actually playing. An idle service is left
            // alone and later stays idle.
            if (ExoPlayerService.getServiceObject().isPlaying()) {
                ExoPlayerService.getServiceObject().pausedWhenPlaying = true;
                ExoPlayerService.getServiceObject().pauseMedia();
            }
        }
        // getActivity must be non-null here, so this works only while the sheet is attached.
        songPlayer = SongPlayer.newInstance(url, getActivity(), playerEventListener);

    }

    public void pauseHookUrl() {
        if (songPlayer != null) {
            songPlayer.pauseMedia();
            if (isServiceRunning() && ExoPlayerService.getServiceObject().pausedWhenPlaying) {
                ExoPlayerService.getServiceObject().resumeMedia();
                ExoPlayerService.getServiceObject().pausedWhenPlaying = false;
            }
        }
    }

    public boolean isHookUrlPlaying() {
        if (songPlayer != null) {
            return songPlayer.isPlaying();
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songPlayer != null) {
            // The preview player is released, and the service resumes only if this sheet had
            // paused it and pauseHookUrl had not already resumed it.
            songPlayer.releasePlayer();
        }
        if (ExoPlayerService.getServiceObject() != null) {
            if (ExoPlayerService.getServiceObject().pausedWhenPlaying) {
                ExoPlayerService.getServiceObject().resumeMedia();
                ExoPlayerService.getServiceObject().pausedWhenPlaying = false;
            }
        }
    }
}
