package com.solvotra.energysingleapp.util;

import androidx.room.TypeConverter;

import com.solvotra.energysingleapp.data.remote.model.GlobalHomeDto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.Map;

/**
 * Room converters for AppsDetails: the apps map is stored as JSON text (same default Gson the
 * channel data is read with), the update date as epoch milliseconds. Null stays null both ways.
 */
public class AppsDetailsTypeConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromApps(Map<String, GlobalHomeDto> apps) {
        return apps == null ? null : GSON.toJson(apps);
    }

    @TypeConverter
    public static Map<String, GlobalHomeDto> toApps(String value) {
        if (value == null) {
            return null;
        }
        return GSON.fromJson(value, new TypeToken<Map<String, GlobalHomeDto>>() {
        }.getType());
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }
}
