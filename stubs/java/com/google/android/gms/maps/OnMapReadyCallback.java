// Stand-in for the Google Maps SDK's OnMapReadyCallback: SupportMapFragment.getMapAsync hands the map here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
