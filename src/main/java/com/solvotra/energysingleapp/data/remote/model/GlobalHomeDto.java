/*
 * Gson model of the home screen data: one main channel plus a list of side channels, each parsed
 * as a Channel. The nested Description and Genre classes hold German and English strings read from
 * the "de" and "en" keys through @SerializedName. Channel reuses both classes for its own
 * description and genre.
 */
package com.solvotra.energysingleapp.data.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GlobalHomeDto {
    Channel main_channel;
    /**
     * Starts as an empty list, so getSide_channels returns empty rather than null when the JSON
     * omits the key. An explicit JSON null still sets it to null.
     */
    ArrayList<Channel> side_channels = new ArrayList<>();

    public Channel getMain_channel() {
        return main_channel;
    }

    public ArrayList<Channel> getSide_channels() {
        return side_channels;
    }

    public void setMain_channel(Channel main_channel) {
        this.main_channel = main_channel;
    }

    public void setSide_channels(ArrayList<Channel> side_channels) {
        this.side_channels = side_channels;
    }

    public static class Description {
        @SerializedName("de")
        String descDe;
        @SerializedName("en")
        String descEn;

        public String getDescDe() {
            return descDe;
        }

        public void setDescDe(String descDe) {
            this.descDe = descDe;
        }

        public String getDescEn() {
            return descEn;
        }

        public void setDescEn(String descEn) {
            this.descEn = descEn;
        }
    }

    /**
     * Same two-language layout as Description, here holding the genre text.
     */
    public static class Genre {
        @SerializedName("de")
        String genreDe;
        @SerializedName("en")
        String genreEn;

        public String getGenreDe() {
            return genreDe;
        }

        public void setGenreDe(String genreDe) {
            this.genreDe = genreDe;
        }

        public String getGenreEn() {
            return genreEn;
        }

        public void setGenreEn(String genreEn) {
            this.genreEn = genreEn;
        }
    }
}
