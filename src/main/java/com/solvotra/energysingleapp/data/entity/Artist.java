package com.solvotra.energysingleapp.data.entity;

/**
 * Artist from the broadcast API (artists/<id>, and the artists array of a song). The id is kept
 * as a String, which Gson fills from a JSON number or string alike.
 */
public class Artist {
    private String id;
    private String name;
    private String coverUrl;
    private String biography;
    private String facebookUrl;
    private String instagramUrl;
    private String webLink;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getBiography() {
        return biography;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public String getWebLink() {
        return webLink;
    }
}
