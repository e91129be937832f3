/*
 * One place from the bundled JSON list, with getters only; a place may carry several phone
 * numbers.
 */
package com.calteto.artecard.model;

import java.util.List;

/**
 * Luogo della cultura letto da raw/placesofculture.json
 */
public class PlaceOfCulture {

    private String image;
    private String title;
    private String description;
    private String address;
    private String info;
    private List<String> phone;
    private String website;
    /**
     * Primitive coordinates read 0.0 when the JSON leaves them out, so a missing position looks
     * like a point at 0,0 rather than null.
     */
    private double lat;
    private double lng;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getInfo() {
        return info;
    }

    public List<String> getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
