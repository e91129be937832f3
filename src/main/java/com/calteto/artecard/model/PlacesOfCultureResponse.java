/*
 * Wraps the list of places; the list starts empty, so a fresh instance returns an empty list, not
 * null.
 */
package com.calteto.artecard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Radice di raw/placesofculture.json
 */
public class PlacesOfCultureResponse {

    private List<PlaceOfCulture> items = new ArrayList<>();

    public PlacesOfCultureResponse() {
    }

    public List<PlaceOfCulture> getItems() {
        return items;
    }
}
