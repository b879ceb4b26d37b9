package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services availability check: the stand-in is always there, so the
 * answer is always SUCCESS.
 */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
