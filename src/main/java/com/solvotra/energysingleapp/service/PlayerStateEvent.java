/*
 * Carries one ExoPlayer playback state integer, posted sticky on EventBus by the player listener.
 */
package com.solvotra.energysingleapp.service;

public class PlayerStateEvent {

    public int playerState;

    public PlayerStateEvent(int playerState) {
        this.playerState = playerState;
    }

    public int getPlayerState() {
        return playerState;
    }
}
