/*
 * Holds one song's details as a mutable bean in which every field is a String except the raw image
 * bytes, each with a public getter and setter. Nothing is validated or converted, so unset fields
 * read as null and numeric values such as size, likes and plays stay as text for callers to parse.
 * Most field names match columns of the music table in OfflineMusicDBhelper, but the two
 * advertisement fields and song_image_by have no column of the same name there.
 */
package com.evmetia.ziki.model;

public class SongModel {

    /**
     * Fields are package-private, so any class in this package can read or write them directly,
     * bypassing the accessors.
     */
    String song_id;
    String song_name;
    String song_image;
    String song_size;
    String song_link;
    String song_like;
    String status;
    String advertisement_audio;
    /**
     * Raw image bytes kept beside the String song_image; the setter stores the given array itself,
     * so later changes to that array show through the getter.
     */
    byte[] song_image_by;

    String song_added_date;
    String song_play;
    String artist_name;
    String advertisement_image;

    public byte[] getSong_image_by() {
        return song_image_by;
    }

    public void setSong_image_by(byte[] song_image_by) {
        this.song_image_by = song_image_by;
    }

    public String getStatus() {

        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSong_added_date() {
        return song_added_date;
    }

    public void setSong_added_date(String song_added_date) {
        this.song_added_date = song_added_date;
    }

    public String getSong_play() {
        return song_play;
    }

    public void setSong_play(String song_play) {
        this.song_play = song_play;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getAdvertisement_image() {
        return advertisement_image;
    }

    public void setAdvertisement_image(String advertisement_image) {
        this.advertisement_image = advertisement_image;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getSong_image() {
        return song_image;
    }

    public void setSong_image(String song_image) {
        this.song_image = song_image;
    }

    public String getSong_size() {
        return song_size;
    }

    public void setSong_size(String song_size) {
        this.song_size = song_size;
    }

    public String getSong_link() {
        return song_link;
    }

    public void setSong_link(String song_link) {
        this.song_link = song_link;
    }

    public String getSong_like() {
        return song_like;
    }

    public void setSong_like(String song_like) {
        this.song_like = song_like;
    }

    public String getAdvertisement_audio() {
        return advertisement_audio;
    }

    public void setAdvertisement_audio(String advertisement_audio) {
        this.advertisement_audio = advertisement_audio;
    }
}
