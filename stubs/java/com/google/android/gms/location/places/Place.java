// Stand-in for the Places API's Place: a picked place, of which the app reads the position.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
