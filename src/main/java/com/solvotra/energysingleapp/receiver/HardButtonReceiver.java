package com.solvotra.energysingleapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.solvotra.energysingleapp.service.ExoPlayerService;

import timber.log.Timber;

/**
 * Media button receiver registered by ExoPlayerService.registerMediaButton (it must be declared in
 * the manifest for android.intent.action.MEDIA_BUTTON). Play/pause and the headset hook toggle
 * like the notification's play/pause action; play resumes and pause pauses. With no running
 * service nothing happens.
 */
public class HardButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A press arrives as a DOWN and an UP event, so only the first DOWN acts; otherwise one
        // press would toggle twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return;
        }
        ExoPlayerService service = ExoPlayerService.getServiceObject();
        if (service == null) return;
        Timber.d("Media button " + event.getKeyCode());

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // Same toggle as NotificationEventReceiver: a playing stream (muted or not) goes
                // through pauseMedia, anything else is resumed.
                if (service.isPlaying()) {
                    service.pauseMedia();
                } else {
                    service.resumeMedia();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                service.resumeMedia();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                BecomingNoisyReceiver.pauseIfAudible(service);
                break;
            default:
                break;
        }
    }
}
