package com.solvotra.energysingleapp.util;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Room converter for a channel's tags: stored as one JSON array string. Null stays null both ways.
 */
public class ChannelTagTypeConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromArrayList(ArrayList<String> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static ArrayList<String> fromString(String value) {
        if (value == null) {
            return null;
        }
        return GSON.fromJson(value, new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}
