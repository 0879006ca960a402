package com.solvotra.energysingleapp.util;

import androidx.room.TypeConverter;

import com.solvotra.energysingleapp.data.entity.Artist;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Room converter for SongInfo.artists: stored as one JSON array string. Null stays null both ways.
 */
public class PlyoutArtistTypeConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String artistsToString(List<Artist> artists) {
        return artists == null ? null : GSON.toJson(artists);
    }

    @TypeConverter
    public static List<Artist> stringToArtistInfo(String value) {
        if (value == null) {
            return null;
        }
        return GSON.fromJson(value, new TypeToken<List<Artist>>() {
        }.getType());
    }
}
