package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps OnMapReadyCallback: receives the GoogleMap of a MapView.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
