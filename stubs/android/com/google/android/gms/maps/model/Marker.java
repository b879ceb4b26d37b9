package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Marker: a marker added to a GoogleMap, made from its
 * MarkerOptions.
 */
public class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
