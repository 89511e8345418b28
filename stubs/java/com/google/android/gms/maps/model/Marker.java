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
    private final BitmapDescriptor icon;
    private final float anchorU, anchorV;

    /** Made by GoogleMap.addMarker, which passes its list of markers. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        visible = options.visible;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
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
        // No redraw here; the real marker moves on screen at once.
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    /** For the stand-in map's drawing: the icon's image resource, or 0 when it has no icon. */
    public int getIconResource() {
        return icon == null ? 0 : icon.resourceId;
    }

    /** For the stand-in map's drawing: the anchor, as fractions of the image's width and height. */
    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
