/*
 * Stand-in for Google Maps (play-services-maps), which draws its maps through the Google Play
 * services app that is not on these machines. It keeps what RHINoS sets on the map and shows a
 * plain placeholder where the map would be drawn.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
