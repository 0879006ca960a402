package com.solvotra.energysingleapp.metadatasource;

/**
 * Receives the text of each Shoutcast (ICY) metadata block, e.g.
 * "StreamTitle='...';StreamUrl='...';". Called on the player's loader thread.
 */
public interface ShoutcastMetadataListener {

    void onMetadataReceived(String metadata);
}
