package com.solvotra.energysingleapp.metadatasource;

/**
 * Sticky EventBus event carrying the raw Shoutcast metadata string of the current song.
 */
public class MetaDataEvent {

    private final String metaData;

    public MetaDataEvent(String metaData) {
        this.metaData = metaData;
    }

    public String getMetaData() {
        return metaData;
    }

    @Override
    public String toString() {
        return "MetaDataEvent{" + metaData + "}";
    }
}
