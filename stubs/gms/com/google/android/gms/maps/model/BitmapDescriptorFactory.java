/*
 * Stand-in for Google Maps (play-services-maps), which draws its maps through the Google Play
 * services app that is not on these machines. It keeps what RHINoS sets on the map and shows a
 * plain placeholder where the map would be drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_GREEN = 120.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
