package com.solvotra.energysingleapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.solvotra.energysingleapp.service.ExoPlayerService;

import timber.log.Timber;

/**
 * Pauses the stream when the audio output is about to become noisy (headphones unplugged). It uses
 * the same ExoPlayerService.pauseMedia call as the notification and the screens, so the stream is
 * muted first and really paused after two minutes. ExoPlayerService registers it while playing.
 */
public class BecomingNoisyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            Timber.d("Audio becoming noisy");
            pauseIfAudible(ExoPlayerService.getServiceObject());
        }
    }

    /**
     * pauseMedia is a toggle: called on a muted stream it unmutes it. So it is called only while the
     * stream is playing or buffering and not already muted; with no running service nothing happens.
     * This also makes a repeated broadcast harmless.
     */
    static void pauseIfAudible(ExoPlayerService service) {
        if (service != null && (service.isPlaying() || service.isBuffering())
                && !service.isPauseLowVolumeState()) {
            service.pauseMedia();
        }
    }
}
