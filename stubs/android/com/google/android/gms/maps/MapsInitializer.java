package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for the Google Maps MapsInitializer: the stand-in maps need no set-up.
 */
public class MapsInitializer {

    public static void initialize(Context context) {
    }
}
