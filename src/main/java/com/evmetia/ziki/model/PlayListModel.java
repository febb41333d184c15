/*
 * Plain holder for one playlist's id, name and song total. Each getter returns what its setter
 * stored, or null until it is set.
 */
package com.evmetia.ziki.model;

/**
 * Holder for one of the user's playlists, kept as text exactly as set.
 */
public class PlayListModel {

    String playlist_id;
    String playlist_name;
    /**
     * A count kept as text, so nothing here parses or checks it.
     */
    String total_song;

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    public String getTotal_song() {
        return total_song;
    }

    public void setTotal_song(String total_song) {
        this.total_song = total_song;
    }
}
