/*
 * Keeps an ordered list of vertices on a GoogleMap, draws each one as a marker, and joins them in
 * list order with one polyline whose length it reports. Touch handlers drive it: onTap adds a
 * vertex where no marker is within 50 px, onTouchDown picks the marker under the finger, and
 * onTouchMove drags the picked marker while map scroll and zoom are off. endDrag then restores the
 * idle drawing. Each draw removes the old markers, rebuilds vertices from markers, and calls the
 * FloatButtonController's refreshUnitDisplay. selectedIndex, selected and idle carry state between
 * these calls, so a drag needs onTouchDown before onTouchMove.
 */
package com.garnolin.areacalculator.map;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.floatbutton.FloatButtonController;

import java.util.ArrayList;

public class MapMeasurer {

    /**
     * Index into markers of the picked vertex, or -1 for none. moveMarker and removeSelected use
     * it directly as a list index.
     */
    int selectedIndex = -1;
    Context context;
    /**
     * Set by a marker hit in selectMarkerAt or by selectMarker. onTouchMove drags only when this
     * is true and selectedIndex is not -1.
     */
    boolean selected = false;
    /**
     * False only while a drag is under way. While it is false, redraw gives the selected vertex
     * the map_marker icon instead of marker_point.
     */
    boolean idle = true;
    GoogleMap map;
    FloatButtonController listener;
    Polyline polyline;

    /**
     * Vertices in drawing order. Each PolygonVertex holds its position and the Marker last drawn
     * for it.
     */
    ArrayList<PolygonVertex> markers = new ArrayList<PolygonVertex>();


    /**
     * Rebuilt from markers on every draw; getLength and getPerimeter read this list, so they reflect
     * the last draw.
     */
    ArrayList<LatLng> vertices = new ArrayList<LatLng>();


    public MapMeasurer(GoogleMap map, FloatButtonController listener, Context context) {
        this.context = context;
        this.map = map;
        markers.clear();
        selectedIndex = -1;
        selected = false;
        this.listener = listener;
    }

    /**
     * Scroll and zoom are turned off while a marker follows the finger, so the same motion does
     * not also pan or zoom the map.
     */
    private void setGesturesEnabled(boolean gesturesEnabled) {
        this.map.getUiSettings().setScrollGesturesEnabled(gesturesEnabled);
        this.map.getUiSettings().setZoomGesturesEnabled(gesturesEnabled);
    }

    /**
     * Tests the touch point against each drawn marker's current screen position with a 50 px box,
     * skipping vertices whose marker is null. onTap uses it so that a tap on an existing marker
     * adds no vertex.
     */
    private boolean hitsAnyMarker(Point screenPt) {
        boolean hit = false;
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).marker != null) {
                if (isWithin(screenPt, map.getProjection().toScreenLocation(markers.get(i).marker.getPosition()), 50)) {
                    hit = true;
                    break;
                }
            }
        }
        return hit;
    }

    // True if clickedPt lies strictly inside the square of half-size r around markerPt.
    public static boolean isWithin(Point clickedPt, Point markerPt, int r) {

        // Example: a marker at (100, 100) with r = 50 accepts x and y from 51 to 149. A click at x
        // = 150 is outside because both bounds are strict.
        if (clickedPt.x < (markerPt.x + r) && clickedPt.x > (markerPt.x - r)) {
            if (clickedPt.y < (markerPt.y + r) && clickedPt.y > (markerPt.y - r)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks the first marker in list order whose 50 px box holds the point, so where boxes overlap
     * the earlier vertex wins. On a miss only selectedIndex is reset to -1; selected keeps its
     * previous value.
     */
    private void selectMarkerAt(Point screenPt) {
        int i = 0;
        boolean gotMarker = false;
        while (i < markers.size()) {
            if (markers.get(i).marker != null) {
                if (isWithin(screenPt, map.getProjection().toScreenLocation(markers.get(i).marker.getPosition()), 50)) {
                    selectedIndex = i;
                    gotMarker = true;
                    break;
                }
            }
            i++;
        }
        if (!gotMarker) {
            selectedIndex = -1;
        } else {
            selected = true;
        }

    }


    /**
     * Draws like drawMarkersAndLine, except that during a drag the selected vertex gets the
     * map_marker icon anchored at its top centre. Every other vertex gets the centred marker_point
     * icon.
     */
    private void redraw() {
        vertices.clear();

        // Old markers are removed before new ones are added and stored back into each
        // PolygonVertex, so the next clearMarkers removes the markers drawn here.
        clearMarkers();

        int markerCount = markers.size();
        if (markerCount > 0) {
            for (int i = 0; i < markerCount; i++) {
                vertices.add(markers.get(i).position);
                if (selectedIndex == i && !idle) {
                    markers.get(selectedIndex).marker = map.addMarker(new MarkerOptions().position(markers.get(i).position).visible(true).draggable(false).anchor(0.5f, 0.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
                } else {
                    markers.get(i).marker = map.addMarker(new MarkerOptions().position(markers.get(i).position).visible(true).draggable(false)
                            .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point)));
                }

            }

            PolylineOptions polyOptions = new PolylineOptions();
            polyOptions.addAll(vertices);
            polyOptions.color(context.getResources().getColor(R.color.stroke_color));
            polyOptions.width(4.0f);
            // The previous polyline reference is passed to remove() before it is overwritten; after
            // this it is no longer reachable here.
            if (polyline != null) {
                polyline.remove();
            }
            polyline = map.addPolyline(polyOptions);
        }
        // Runs on every draw, even with no vertices, so the controller can re-read getLength or
        // getPerimeter from the list just rebuilt.
        listener.refreshUnitDisplay();

    }

    /**
     * Draws every vertex with the centred marker_point icon whatever the selection, then joins
     * them with a 4 px polyline in list order.
     */
    public void drawMarkersAndLine() {
        vertices.clear();
        clearMarkers();
        int markerCount = markers.size();
        if (markerCount > 0) {
            for (int i = 0; i < markerCount; i++) {
                LatLng position = markers.get(i).position;
                markers.get(i).marker = map.addMarker(new MarkerOptions().position(position).visible(true).draggable(false)
                        .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point)));

                vertices.add(position);
            }

            PolylineOptions polyOptions = new PolylineOptions();
            polyOptions.addAll(vertices);
            polyOptions.color(context.getResources().getColor(R.color.stroke_color));
            polyOptions.width(4.0f);

            if (polyline != null) {
                polyline.remove();
            }

            polyline = map.addPolyline(polyOptions);

        }
        listener.refreshUnitDisplay();

    }

    /**
     * Rounds the event's float coordinates to whole pixels before hit testing; for example,
     * (120.6, 80.4) becomes (121, 80).
     */
    public void onTouchDown(MotionEvent ev) {
        Point screenPt = new Point(Math.round(ev.getX()), Math.round(ev.getY()));
        selectMarkerAt(screenPt);
    }

    /**
     * Matches on getId() of the markers, ignoring case. selected is always overwritten, but
     * selectedIndex is left unchanged when marker is null or nothing matches.
     */
    public void selectMarker(Marker marker, boolean selected) {
        this.selected = selected;
        if (marker != null) {
            int i = 0;
            while (i < markers.size()) {
                if (markers.get(i).marker != null) {
                    if (markers.get(i).marker.getId().equalsIgnoreCase(marker.getId())) {
                        selectedIndex = i;
                        break;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Copies the given vertices into the existing list instead of keeping the caller's list, then
     * draws them. selectedIndex is left as it was.
     */
    public void setPoints(ArrayList<PolygonVertex> markers) {
        this.markers.clear();
        this.markers.addAll(markers);
        drawMarkersAndLine();
    }

    /**
     * Removes each vertex's Marker from the map but keeps the vertex and its Marker reference,
     * which the next draw overwrites.
     */
    void clearMarkers() {
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).marker != null) {
                markers.get(i).marker.remove();
            }
        }
    }

    /**
     * Converts the tap to map coordinates and appends a non-midpoint vertex at the end, so the
     * path grows from its last vertex.
     */
    public void onTap(MotionEvent ev) {
        Point screenPt = new Point(Math.round(ev.getX()), Math.round(ev.getY()));
        final LatLng clickCoords = map.getProjection().fromScreenLocation(screenPt);
        if (!hitsAnyMarker(screenPt)) {
            PolygonVertex v = new PolygonVertex();
            v.position = clickCoords;
            v.midpoint = false;
            markers.add(v);
            drawMarkersAndLine();
        }
    }

    /**
     * Sums the spherical distance of each consecutive pair, so n vertices give n-1 segments and
     * the last vertex is not joined back to the first. Example: three vertices give d(0,1) +
     * d(1,2); one vertex gives 0.
     */
    public double getPerimeter() {
        double result = 0;
        if (vertices.size() > 0) {
            for (int i = 0; i < vertices.size() - 1; i++) {
                result += SphericalUtil.computeDistanceBetween(vertices.get(i), vertices.get(i + 1));
            }

            return result;
        }
        return 0;
    }


    /**
     * Any move that is not dragging a selected marker turns map gestures back on, so the map pans
     * and zooms as usual.
     */
    public void onTouchMove(MotionEvent event) {

        if (selected && selectedIndex != -1) {
            moveMarker(event);
        } else {
            setGesturesEnabled(true);
        }

    }


    /**
     * Returns 0 with no vertices. Otherwise the whole list goes to SphericalUtil.computeLength.
     */
    public double getLength() {
        if (vertices.size() > 0) {
            return SphericalUtil.computeLength(vertices);
        }
        return 0;
    }

    /**
     * The marker follows the finger only while the finger stays within 50 px of the marker's
     * current screen spot and a single pointer is down. A second finger, or a move that leaves the
     * box, gives control back to the map gestures.
     */
    public void moveMarker(MotionEvent ev) {
        Point screenPt = new Point(Math.round(ev.getX()), Math.round(ev.getY()));
        final LatLng clickCoords = map.getProjection().fromScreenLocation(screenPt);
        if (markers.get(selectedIndex).marker != null) {
            if (isWithin(screenPt, map.getProjection().toScreenLocation(markers.get(selectedIndex).marker.getPosition()), 50) && ev.getPointerCount() < 2) {
                idle = false;
                setGesturesEnabled(false);
                markers.get(selectedIndex).marker.setPosition(clickCoords);
                // The stored position is read back from the Marker after setPosition, so the
                // vertices and the length use the same value the map shows.
                markers.get(selectedIndex).position = markers.get(selectedIndex).marker.getPosition();
                redraw();
            } else {
                setGesturesEnabled(true);
            }
        }
    }

    /**
     * Returns the live list, so a caller's changes affect the next draw.
     */
    public ArrayList<PolygonVertex> getMarkers() {
        return markers;
    }

    /**
     * Returns false when nothing is selected. Otherwise it removes the marker and the vertex and
     * redraws, and the vertices after it move down one index.
     */
    public boolean removeSelected() {
        if (selectedIndex == -1) {
            return false;
        }
        if (markers.get(selectedIndex).marker != null) {
            markers.get(selectedIndex).marker.remove();
        }
        markers.remove(selectedIndex);
        redraw();
        selectedIndex = -1;
        return true;
    }

    public void endDrag() {
        idle = true;
        redraw();
    }

    /**
     * Two vertices are the fewest that give a path with a length.
     */
    public boolean canMeasure() {
        return markers.size() >= 2;
    }
}
