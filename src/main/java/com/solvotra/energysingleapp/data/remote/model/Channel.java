/*
 * Gson model of one radio channel, holding its names, stream URLs, image URLs, category, website,
 * tags and localized description and genre. The snake_case field names match JSON keys as they
 * stand, and an underscore naming policy leaves them unchanged. The nested description and genre
 * reuse GlobalHomeDto's types, which carry separate German and English strings. Each field has
 * plain getters and setters, apart from id, whose setter is the only one without a matching
 * default.
 */
package com.solvotra.energysingleapp.data.remote.model;

import java.util.ArrayList;

public class Channel{

   /**
    * Starts at 0 until setChannelLikedId is called or a matching JSON key fills it.
    */
   public int channelLikedId;
    String id;
    String name;
    String short_name;
    String stream_url;
    String stream_url_low;
    String cover_mobile_url;
    String logo_primary_url;
    String category;
    /**
     * Filled from a nested object with "de" and "en" keys.
     */
    GlobalHomeDto.Description description;
    GlobalHomeDto.Genre genre;
    String website;

    /**
     * Being a raw list, Gson fills it with generic values: strings as String, numbers as Double
     * and objects as maps. The initial empty list survives when the key is absent, because Gson
     * uses the implicit no-arg constructor. An explicit JSON null replaces it with null.
     */
    ArrayList tags = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getStream_url() {
        return stream_url;
    }

    public String getStream_url_low() {
        return stream_url_low;
    }

    public String getCover_mobile_url() {
        return cover_mobile_url;
    }

    public String getLogo_primary_url() {
        return logo_primary_url;
    }

    public String getCategory() {
        return category;
    }

    public GlobalHomeDto.Description getDescription() {
        return description;
    }

    /**
     * Returns the list itself, so changes made by the caller change this channel.
     */
    public ArrayList getTags() {
        return tags;
    }

    public void setChannelLikedId(int channelLikedId) {
        this.channelLikedId = channelLikedId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public void setStream_url_low(String stream_url_low) {
        this.stream_url_low = stream_url_low;
    }

    public void setCover_mobile_url(String cover_mobile_url) {
        this.cover_mobile_url = cover_mobile_url;
    }

    public void setLogo_primary_url(String logo_primary_url) {
        this.logo_primary_url = logo_primary_url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(GlobalHomeDto.Description description) {
        this.description = description;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }

    public int getChannelLikedId() {
        return channelLikedId;
    }

    public GlobalHomeDto.Genre getGenre() {
        return genre;
    }

    public void setGenre(GlobalHomeDto.Genre genre) {
        this.genre = genre;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
