package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for the Google Play services location listener: receives the fixes that
 * LocationServices.FusedLocationApi takes from Android's LocationManager.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
