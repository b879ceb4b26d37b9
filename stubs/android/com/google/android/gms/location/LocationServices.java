package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services location: the fused location and the settings check both
 * come from Android's own LocationManager, so a location set on the device (or, under
 * Robolectric, on its shadow) is what the app gets. The passive provider is not counted.
 */
public class LocationServices {

    public static final String API = "LocationServices.API";

    public static final FusedLocation FusedLocationApi = new FusedLocation();

    public static final LocationSettings SettingsApi = new LocationSettings();

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    static List<String> enabledProviders(LocationManager manager) {
        List<String> providers = new ArrayList<String>(manager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    public static class FusedLocation {

        private final Map<LocationListener, android.location.LocationListener> listeners =
                new HashMap<LocationListener, android.location.LocationListener>();

        /** The newest last known location of the enabled providers, or null. */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location best = null;
            try {
                // This stub ignores whether the client is connected and answers with the newest
                // last known fix among the enabled providers, where Play services answers from its
                // fused provider.
                for (String provider : enabledProviders(manager)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (SecurityException e) {
                return null;
            }
            return best;
        }

        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
                LocationRequest request, final LocationListener listener) {
            final LocationManager manager = locationManager(client);
            removeLocationUpdates(client, listener);
            android.location.LocationListener androidListener =
                    new android.location.LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            listener.onLocationChanged(location);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    };
            for (String provider : enabledProviders(manager)) {
                // Only the request's interval reaches LocationManager, with a zero minimum
                // distance; the fastest interval and priority are ignored in this stub.
                manager.requestLocationUpdates(provider, request.interval, 0f, androidListener,
                        Looper.getMainLooper());
            }
            listeners.put(listener, androidListener);

            final Location last = getLastLocation(client);
            if (last != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.containsKey(listener)) {
                            listener.onLocationChanged(last);
                        }
                    }
                });
            }
            return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
                LocationListener listener) {
            android.location.LocationListener androidListener = listeners.remove(listener);
            if (androidListener != null) {
                locationManager(client).removeUpdates(androidListener);
            }
            return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }
    }

    public static class LocationSettings {

        /** SUCCESS when a location provider is enabled, else RESOLUTION_REQUIRED. */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            // The request is ignored here: any enabled provider other than passive gives SUCCESS,
            // whatever accuracy the request asks for, unlike Play services, which checks the
            // settings that request needs.
            boolean enabled = !enabledProviders(locationManager(client)).isEmpty();
            int code = enabled ? LocationSettingsStatusCodes.SUCCESS
                    : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            return new PendingResult<LocationSettingsResult>(
                    new LocationSettingsResult(new Status(code)));
        }
    }
}
