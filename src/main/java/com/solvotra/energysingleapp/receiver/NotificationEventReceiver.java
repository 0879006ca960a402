/*
 * Handles the three action strings a notification sends: toggling play and pause on the running
 * service, opening the player screen, and flipping the like state of the current metadata. The
 * play and like actions work on the static service object and do nothing when it is null, and any
 * other action string passes through the switch with no effect.
 */
package com.solvotra.energysingleapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvotra.energysingleapp.service.ExoPlayerService;
import com.solvotra.energysingleapp.view.activity.SingleChannelActivity;

import timber.log.Timber;

public class NotificationEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();


        // Actions are matched as exact string literals, so senders must use these same strings.
        switch (action) {

            case "ACTION_PLAY_PAUSE_DELMAR":
                if (ExoPlayerService.getServiceObject() != null) {

                    Timber.d("Service Is Playing 3");

                    if (ExoPlayerService.getServiceObject().isPlaying()) {
                        ExoPlayerService.getServiceObject().pauseMedia();
                    } else {
                        ExoPlayerService.getServiceObject().resumeMedia();
                    }
                }
                break;

            case "ACTION_OPEN_PLAYER_DELMAR":

                // Closing system dialogs first collapses the notification shade, so the screen
                // opened next is visible.
                Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(closeDialogs);

                Intent openPlayerIntent=new Intent(context, SingleChannelActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context, which is not
                // an activity. CLEAR_TOP reuses an instance already in the task and drops the
                // activities above it.
                openPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(openPlayerIntent);
                break;

            case "ACTION_FAVOURITE_DELMAR":

                if (ExoPlayerService.getServiceObject() != null) {
                    // Liked metadata gets RemoveLike and unliked metadata gets AddLike, so each
                    // tap flips the state.
                    if (ExoPlayerService.getServiceObject().isMetaDataLiked==true) {

                        new ExoPlayerService.RemoveLike(ExoPlayerService.getServiceObject()).execute();
                    }
                    else{

                        new ExoPlayerService.AddLike(ExoPlayerService.getServiceObject()).execute();

                    }
                }

                break;
        }

    }
}
