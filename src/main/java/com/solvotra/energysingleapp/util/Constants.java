/*
 * Holds fixed values shared across the app: base URLs for remote services, string key names, a
 * request code and a notification id.
 */
package com.solvotra.energysingleapp.util;

public class Constants{
    /**
     * These three base URLs are plain literals and, unlike the endpoints below, cannot be changed
     * through a system property.
     */
    public static final String APP_DETAILS_ENDPOINT = "https://s3.amazonaws.com/";
    public static final String APP_DETAILS_ENDPOINT_NEW = "https://energych.s3-eu-west-1.amazonaws.com/";

    /**
     * Each key's value is its own name, so two keys can never collide as long as their names
     * differ.
     */
    public static final String PARAM_ARTIST_INFO = "PARAM_ARTIST_INFO";
    public static final String PARAM_IMAGE = "PARAM_IMAGE";
    public static final String PARAM_SONG_ID = "PARAM_SONG_ID";
    public static final String PARAM_MEDIA_FILE = "PARAM_MEDIA_FILE";
    public static final String PARAM_DATASAVER_SWITCHENABLED = "PARAM_DATASAVER_SWITCHENABLED";
    public static final String ENDPOINT = "https://api.energy.ch/broadcast/";

    /**
     * Service endpoints, each overridable by a Java system property (runs and tests point them at
     * the stub server). Read once, when this class is loaded; every value ends in a slash.
     */
    public static final String CHANNEL_DATA_ENDPOINT =
            System.getProperty("energy.channelDataEndpoint", "https://channel-data.example/");
    public static final String BROADCAST_ENDPOINT =
            System.getProperty("energy.broadcastEndpoint", "https://api.broadcaster.example/broadcast/");
    public static final String MAIL_ENDPOINT =
            System.getProperty("energy.mailEndpoint", "https://mail-api.example/api/1.0/");
    public static final String ANALYTICS_ENDPOINT =
            System.getProperty("energy.analyticsEndpoint", "https://analytics.example/");

    public static final String PARAM_CHANNEL_CHANGED = "PARAM_CHANNEL_CHANGED";
    public static final String PARAM_PLAY_READY = "PARAM_PLAY_READY";
    /**
     * This notification id has the same value as the private NOTIFICATION_ID in MediaManager.
     */
    public static final int REQUEST_GLOBAL_CHANNEL = 101;
    public static final int NOTIFICATION_ID = 1;

}
