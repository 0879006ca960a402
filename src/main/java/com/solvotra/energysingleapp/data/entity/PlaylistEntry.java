package com.solvotra.energysingleapp.data.entity;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One playout. It is a row of the singleChanel table (at most one per playout id) and an element
 * of the broadcast API's playout list. Under the API's snake_case naming, coverUrl reads
 * cover_url, song_info fills songInfo, and so on.
 */
@Entity(tableName = "singleChanel", indices = {@Index(value = "id", unique = true)})
public class PlaylistEntry {

    /**
     * Room key only. 0 means not yet stored; the insert turns it into the next autoincrement value.
     */
    @PrimaryKey(autoGenerate = true)
    public int likedId;

    /** The playout id (plId). */
    private int id;
    private String type;
    private boolean islike;
    private String coverUrl;
    private String timestampStr;
    private String ref;
    private String channelId;
    private String audioUrl;

    @Embedded
    private SongInfo songInfo;

    // Flat copies the playout list carries next to song_info (keys song_id, artist, title,
    // cover_small_url, time_played). They are not stored, so rows read from Room have them null
    // and the getters fall back to the stored values.
    @Ignore
    private String songId;
    @Ignore
    private String artist;
    @Ignore
    private String title;
    @Ignore
    private String coverSmallUrl;
    @Ignore
    private String timePlayed;

    public PlaylistEntry() {
    }

    public int getLikedId() {
        return likedId;
    }

    public void setLikedId(int likedId) {
        this.likedId = likedId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIslike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTimestampStr() {
        return timestampStr;
    }

    public void setTimestampStr(String timestampStr) {
        this.timestampStr = timestampStr;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    /**
     * The song id of the playout, else the embedded SongInfo's id. Null when neither is known.
     */
    public String getSongId() {
        if (songId == null && songInfo != null) {
            return String.valueOf(songInfo.getId());
        }
        return songId;
    }

    public String getArtist() {
        if (artist == null && songInfo != null) {
            return songInfo.getArtist();
        }
        return artist;
    }

    public String getTitle() {
        if (title == null && songInfo != null) {
            return songInfo.getTitle();
        }
        return title;
    }

    /**
     * The small cover of the playout, else the entry's own cover, else the song's small cover.
     */
    public String getCoverSmallUrl() {
        if (coverSmallUrl != null) {
            return coverSmallUrl;
        }
        if (coverUrl != null) {
            return coverUrl;
        }
        return songInfo != null ? songInfo.getCoverSmallUrl() : null;
    }

    public String getTimePlayed() {
        return timePlayed;
    }

    /**
     * Two entries are equal when they have the same playout id, so a freshly fetched page can be
     * matched against an earlier one (removeAll) and a liked row removed by value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlaylistEntry)) {
            return false;
        }
        return id == ((PlaylistEntry) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
