package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps BitmapDescriptor: names the drawable resource of a marker icon.
 */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
