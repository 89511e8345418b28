// Stand-in for the Google Maps SDK's Marker: one marker on the stand-in GoogleMap, in that map's
// list of markers until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private static int count;
    private final String id = "m" + count++;
    private final List<Marker> owner;
    private LatLng position;
    private final boolean visible;

    /** Made by GoogleMap.addMarker, which passes its list of markers. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        visible = options.visible;
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }
}
