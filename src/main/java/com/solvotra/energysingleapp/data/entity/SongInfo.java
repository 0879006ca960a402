package com.solvotra.energysingleapp.data.entity;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import com.solvotra.energysingleapp.util.PlyoutArtistTypeConverter;

import java.util.List;

/**
 * Song details from the broadcast API (song_info, songs/<id>, artists/<id>/songs), also embedded
 * in PlaylistEntry. isPlaying is local UI state for the hook preview icon and is never in the JSON.
 */
public class SongInfo {

    /** Stored as sId so it does not clash with the playout's own id column. */
    @ColumnInfo(name = "sId")
    private int id;
    private String title;
    private String artist;
    /** Length in seconds. */
    private int duration;
    private String spotifyUrl;
    private String youtubeUrl;
    private String cover_url;
    private String hook_url;
    private boolean isPlaying;

    @TypeConverters(PlyoutArtistTypeConverter.class)
    private List<Artist> artists;

    @Ignore
    private String coverSmallUrl;

    public SongInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSpotifyUrl() {
        return spotifyUrl;
    }

    public void setSpotifyUrl(String spotifyUrl) {
        this.spotifyUrl = spotifyUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getHook_url() {
        return hook_url;
    }

    public void setHook_url(String hook_url) {
        this.hook_url = hook_url;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public List<Artist> getArtists() {
        return artists;
    }

    public void setArtists(List<Artist> artists) {
        this.artists = artists;
    }

    /**
     * The small cover, else the full cover (rows read from Room have no small cover).
     */
    public String getCoverSmallUrl() {
        return coverSmallUrl != null ? coverSmallUrl : cover_url;
    }
}
