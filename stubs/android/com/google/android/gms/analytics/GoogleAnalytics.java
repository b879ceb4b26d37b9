package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Play services analytics: hands out plain Trackers that keep what they are
 * sent on the device instead of reporting it to Google.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
