/*
 * Holds two permission name strings as constants, nested in a class named permission.
 */
package com.beltelix.garagehub;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.beltelix.garagehub.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "net.example.googlemapsproject.permission.MAPS_RECEIVE";
    }
}
