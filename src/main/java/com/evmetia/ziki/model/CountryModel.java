package com.evmetia.ziki.model;

/**
 * Holder for one country, kept as text. MainActivity also reuses it for audio ads: the ad id in country_id and its audio link in country_name.
 */
public class CountryModel {

    String country_id;
    String country_name;

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }
}
