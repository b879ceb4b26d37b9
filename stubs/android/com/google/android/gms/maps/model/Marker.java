package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Marker: a marker added to a GoogleMap, made from its
 * MarkerOptions.
 */
public class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }
}
