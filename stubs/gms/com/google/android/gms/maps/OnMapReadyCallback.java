/*
 * Stand-in for Google Maps (play-services-maps), which draws its maps through the Google Play
 * services app that is not on these machines. It keeps what RHINoS sets on the map and shows a
 * plain placeholder where the map would be drawn.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
