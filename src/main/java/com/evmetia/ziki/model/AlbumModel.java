/*
 * Plain holder filled from the album reply's parallel arrays and read by the album list. Each
 * getter returns what its setter stored, or null until it is set.
 */
package com.evmetia.ziki.model;

/**
 * Holder for one album, kept as text exactly as set.
 */
public class AlbumModel {

    String album_id;
    String album_name;
    /**
     * Kept as text, so a count the server sends is never parsed or checked here.
     */
    String song_count;
    String album_image;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getSong_count() {
        return song_count;
    }

    public void setSong_count(String song_count) {
        this.song_count = song_count;
    }

    public String getAlbum_image() {
        return album_image;
    }

    public void setAlbum_image(String album_image) {
        this.album_image = album_image;
    }
}
