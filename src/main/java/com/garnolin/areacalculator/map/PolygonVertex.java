/*
 * One entry of PolygonEditor's vertex list: a map position, a flag marking it as a midpoint, and
 * the marker that each redraw replaces.
 */
package com.garnolin.areacalculator.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Represents a single point (vertex or midpoint) of the polygon being drawn or edited on the map.
 */
public class PolygonVertex {
    public LatLng position;   // geographic coordinates of this vertex
    public boolean midpoint = false; // true = virtual midpoint marker (drawn with the midpoint icon)
    public com.google.android.gms.maps.model.Marker marker = null;  // Google Maps marker attached to this vertex (null if not yet placed)

}
