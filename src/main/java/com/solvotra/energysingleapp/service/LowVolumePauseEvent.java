package com.solvotra.energysingleapp.service;

/**
 * Posted sticky by ExoPlayerService whenever the muted pause starts or ends. True means the stream
 * is muted (screens show the play icon), false means it is audible.
 */
public class LowVolumePauseEvent {

    private final boolean pauseState;

    public LowVolumePauseEvent(boolean pauseState) {
        this.pauseState = pauseState;
    }

    public boolean getPauseState() {
        return pauseState;
    }
}
