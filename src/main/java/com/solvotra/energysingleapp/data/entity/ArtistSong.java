package com.solvotra.energysingleapp.data.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Holder of the artist_songTable entity. The table is part of the schema (version 6) but no DAO
 * reads or writes it.
 */
public class ArtistSong {

    @Entity(tableName = "artist_songTable")
    public static class ArtistSongEntity {
        @PrimaryKey(autoGenerate = true)
        public int id;
        public String title;
        public int duration;
        public String releaseDate;
        public String spotifyUrl;
        public String youtubeUrl;
        public String coverUrl;
        public String hookUrl;
        public String urlTitle;
        public String artistsFull;
        public String artists;
    }
}
