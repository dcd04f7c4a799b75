/*
 * Stand-in for Google Play services' fused location provider (play-services-location), which only
 * talks to the Google Play services app that is not on these machines. It keeps the members that
 * RHINoS calls and hands the work on to Android's own LocationManager (GPS provider).
 */
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {
    /** The LocationManager listener that requestLocationUpdates registered for this callback. */
    LocationListener listener;

    public void onLocationResult(LocationResult result) {
    }
}
