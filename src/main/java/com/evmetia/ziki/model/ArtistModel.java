/*
 * Plain holder for one artist from the artist reply: id, name and image text. Each getter returns
 * what its setter stored, or null until it is set.
 */
package com.evmetia.ziki.model;

/**
 * Holder for one artist, kept as text exactly as set.
 */
public class ArtistModel {

    /**
     * ArtistFragment stores this id as "ArtistID" when the row is tapped.
     */
    String artist_id;
    String artist_name;
    String artist_image;

    public String getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getArtist_image() {
        return artist_image;
    }

    public void setArtist_image(String artist_image) {
        this.artist_image = artist_image;
    }
}
