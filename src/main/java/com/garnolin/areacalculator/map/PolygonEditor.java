/*
 * Maintains an editable polygon on a GoogleMap, driven by raw touch events. The vertex list
 * alternates real vertices (even indices) with midpoint entries (odd indices). Once three vertices
 * exist, the last entry is a closing midpoint between the last vertex and the first, so three
 * vertices give six entries. onMapTap adds vertices or selects one and starts dragging it; onDrag
 * moves it and re-centres the neighbouring midpoints; insertVertexAtMidpoint promotes a midpoint;
 * deleteSelected removes a vertex. Each change ends in a full redraw whose outlinePoints feed hit
 * tests and getArea.
 */
package com.garnolin.areacalculator.map;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.gms.maps.model.LatLng;
import com.garnolin.areacalculator.R;

import java.util.ArrayList;

/**
 * Lets the user draw and edit a polygon on the map; real vertices alternate with midpoint markers.
 */
public class PolygonEditor {
    /**
     * Ordered as V0, M01, V1, M12, …, Vn, Mn0. Every index rule below relies on this alternation,
     * and the trailing Mn0 exists only from three vertices on.
     */
    ArrayList<PolygonVertex> vertices = new ArrayList<>();
    /**
     * Copy of every entry's position, midpoints included, taken at the last redraw. It drives the
     * inside-outline test in onMapTap and getArea.
     */
    ArrayList<LatLng> outlinePoints = new ArrayList<>();
    /**
     * Current outline on the map; each non-empty redraw removes it and stores its replacement.
     */
    com.google.android.gms.maps.model.Polygon outline;
    com.google.android.gms.maps.GoogleMap map;
    /**
     * Index into vertices of the picked entry, or -1 for none. It can point at a midpoint as well
     * as at a real vertex.
     */
    int selectedIndex = -1;
    /**
     * Screen position, in pixels, of the dragged point. It is set from the marker when a drag
     * starts and from the shifted touch point on every move.
     */
    int dragStartX = 0;
    int dragStartY = 0;
    /**
     * Half-width, in pixels, of the box around dragStartX that keeps a drag alive in
     * selectVertexAt. The box reaches touchRadius*4 = 168 pixels below dragStartY.
     */
    int touchRadius = 42;
    int offsetX=0;
    int offsetY=0;
    /**
     * Set when an entry is picked; onTouchMove forwards to onDrag only while this is true and
     * selectedIndex is set.
     */
    boolean editing = false;
    /**
     * True from the tap that starts a drag until a tap away from the dragged marker, or a delete,
     * clears it. While it is true, taps never add vertices.
     */
    boolean dragging = false;
    boolean needsUpdate = true;
    /**
     * Must be true together with dragging for onDrag to move anything; startDrag recomputes it
     * from where the touch lands.
     */
    boolean dragMoved = false;
    Context context;
    /**
     * Scratch value holding the midpoint recomputed last.
     */
    com.google.android.gms.maps.model.LatLng lastMidpoint;

    /**
     * Asked to refresh its unit display after every redraw.
     */
    com.garnolin.areacalculator.floatbutton.FloatButtonController floatButton;

    /**
     * Every redraw uses both m and floatButton, so neither may be null.
     */
    public PolygonEditor(com.google.android.gms.maps.GoogleMap m, com.garnolin.areacalculator.floatbutton.FloatButtonController floatButton, Context ctx){
        context = ctx;
        map = m;
        vertices.clear();
        selectedIndex = -1;
        editing = false;

        this.floatButton = floatButton;

    }
    /**
     * Acts only while dragging with a selected marker. A touch inside that marker's isNearBelow
     * zone (within 50 pixels sideways, up to 400 pixels below its screen point) sets dragMoved and
     * stores the touch's offset from dragStartX/dragStartY. Any other touch clears dragMoved,
     * which freezes onDrag without ending the drag.
     */
    private void startDrag(Point thisPoint,  int x, int y)
    {
      
        if(dragging) {
            Point downPoint = new Point(thisPoint);
            Log.i(" offset drag"," "+thisPoint.x+" l "+dragStartX);
            if (selectedIndex != -1 && vertices.get(selectedIndex).marker!=null) {
                
                if (isNearBelow(downPoint, map.getProjection().toScreenLocation(vertices.get(selectedIndex).marker.getPosition()),50,100)) {
                    dragMoved = true;
                    Log.i(" offset "," "+thisPoint.x+" l "+dragStartX);
                    offsetX = thisPoint.x - dragStartX;
                    offsetY = thisPoint.y - dragStartY;

                } else {
                    dragMoved = false;
                }


            }
        }
   
    }
    /**
     * Switched off while a vertex is being moved, so the same finger does not also pan or zoom the
     * map.
     */
    private void setGesturesEnabled(boolean enable)
    {
        map.getUiSettings().setScrollGesturesEnabled(enable);
        map.getUiSettings().setZoomGesturesEnabled(enable);
    }

    /**
     * Picks the first entry, midpoint or vertex, whose marker lies within a 50-pixel box of the
     * point, turns editing on and returns true.
     */
    private boolean selectVertexAt(Point point)
    {
        for(int i=0; i<vertices.size(); i++) {

            if(vertices.get(i).marker!=null && isNear(point,map.getProjection().toScreenLocation(vertices.get(i).marker.getPosition()),50)) {
                selectedIndex = i;
                editing = true;
                return true;

            }
        }
        // No hit and no drag running: the selection is cleared and false is returned, which lets
        // onMapTap add a vertex.
        if(!dragging)
        {
            selectedIndex = -1;
            dragging = false;
            dragMoved = false;
            editing = false;
            redrawWithDrag();
            
            return false;
        }
         // During a drag a miss still returns true. A point within 42 pixels sideways and 0–168
         // pixels below dragStartX/dragStartY only updates the offsets. Anything else cancels drag
         // and selection, so that tap adds nothing either.
         if((dragStartX-touchRadius)<point.x && (dragStartX+touchRadius)>point.x &&
         dragStartY<point.y && (dragStartY+touchRadius*4)>point.y)
         {
             offsetX = point.x - dragStartX;
             offsetY = point.y - dragStartY;
             
         }
        else
        {
            selectedIndex = -1;
            dragging = false;
            dragMoved = false;
            editing = false;
            redrawWithDrag();
        }
        return true;
    }
    /**
     * Box test, not a distance test, with strict bounds. For target (200, 300) and radius 50, the
     * point matches when x is 151–249 and y is 251–349.
     */
    public static boolean isNear(Point downPoint, Point targetPoint, int radius)
    {

        return (downPoint.x < (targetPoint.x + radius) && downPoint.x > (targetPoint.x - radius) &&
                downPoint.y < (targetPoint.y + radius) && downPoint.y > (targetPoint.y- radius));
    }
    /**
     * The zone starts at the target and extends below it: x within radius on either side, and y
     * strictly between targetPoint.y and targetPoint.y + yDiff*4, so yDiff 100 gives 400 pixels.
     */
    public static boolean isNearBelow(Point downPoint, Point targetPoint, int radius, int yDiff)
    {

        return (downPoint.x < (targetPoint.x + radius) && downPoint.x > (targetPoint.x - radius) &&
                downPoint.y < (targetPoint.y + yDiff*4 ) && downPoint.y > (targetPoint.y));
    }


    /**
     * Same rebuild as redrawAll, except that the selected vertex, while dragging, is anchored at
     * the top centre of its icon. The icon therefore hangs below the point, where the touch zones
     * of isNearBelow and selectVertexAt lie.
     */
    private void redrawWithDrag()
    {
        // Old markers are removed and every shown entry gets a new marker, so Marker references
        // held elsewhere go stale after any redraw.
        outlinePoints.clear();
        clearMarkers();
        int vertCount = vertices.size();
        if(vertCount>0) {
            // Add a marker per point, then rebuild the polygon outline
            for(int i=0; i<vertCount; i++)
            {
                outlinePoints.add(vertices.get(i).position);
                // With three entries or fewer (at most two vertices and one midpoint), midpoints
                // get no marker and cannot be picked; their positions still go into the outline.
                if(vertCount>3 || !vertices.get(i).midpoint)
                {
                    if(vertices.get(i).midpoint) {
                        // Virtual midpoint marker
                        vertices.get(i).marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(vertices.get(i).position)
                                        .visible(true).draggable(false).anchor(0.5f,0.5f)
                                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_midpoint)));
                    } else if(selectedIndex==i && dragging){
                        // Selected vertex marker while dragging, anchored at its bottom
                        vertices.get(selectedIndex).marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(vertices.get(i).position)
                                        .visible(true).draggable(false).anchor(0.5f, 0.0f)
                                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
                    }else {
                        // Normal vertex marker
                        vertices.get(i).marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(vertices.get(i).position)
                                        .visible(true).draggable(false).anchor(0.5f,0.5f)
                                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_point)));

                    }
                }
            }

            com.google.android.gms.maps.model.PolygonOptions p = new com.google.android.gms.maps.model.PolygonOptions();
            p.addAll(outlinePoints);
            p.fillColor(context.getResources().getColor(R.color.fill_color));
            p.strokeColor(context.getResources().getColor(R.color.stroke_color));
            p.strokeWidth(4.0f);
            // The outline is replaced, never stacked, and only once the new options are complete.
            if (outline != null)
                outline.remove();
            outline = map.addPolygon(p);
        }
        floatButton.refreshUnitDisplay();

    }
    /**
     * Great-circle midpoint. Each point becomes a unit vector (cos lat·cos lng, cos lat·sin lng,
     * sin lat); the two are averaged and the average is turned back into latitude and longitude.
     * For (0, 0) and (0, 90) the average is (0.5, 0.5, 0), which gives latitude 0 and longitude
     * 45. Swapping the arguments gives the same result.
     */
    public com.google.android.gms.maps.model.LatLng midpoint(com.google.android.gms.maps.model.LatLng c,
                                                             com.google.android.gms.maps.model.LatLng p1)
    {
        // Calulate the midpoint between two points:
        double Bx = Math.cos(Math.toRadians(p1.latitude)) * Math.cos(Math.toRadians(p1.longitude));
        double By = Math.cos(Math.toRadians(p1.latitude)) * Math.sin(Math.toRadians(p1.longitude));
        double Cx = Math.cos(Math.toRadians(c.latitude)) * Math.cos(Math.toRadians(c.longitude));
        double Cy = Math.cos(Math.toRadians(c.latitude)) * Math.sin(Math.toRadians(c.longitude));
        double Mx = (Bx + Cx) / 2;
        double My = (By + Cy) / 2;
        double Mz = (Math.sin(Math.toRadians(p1.latitude)) + Math.sin(Math.toRadians(c.latitude))) / 2;

        // Convert midpoint back to lat, lng:

        double longitude = Math.atan2(My, Mx);
        double latitude = Math.atan2(Mz, Math.sqrt(Mx * Mx + My * My));

        return new LatLng(Math.toDegrees(latitude), Math.toDegrees(longitude));
    }
    
    /**
     * Rebuilds every marker and the outline using the normal icons only; it is called after taps
     * add a vertex and after setVertices replaces the list.
     */
    public void redrawAll()
    {
        outlinePoints.clear();
        clearMarkers();
        int vertCount = vertices.size();
        if(vertCount>0) {
            // Add a marker per point, then rebuild the polygon outline
            for(int i=0; i<vertCount; i++)
            {
                outlinePoints.add(vertices.get(i).position);
                if(vertCount>3 || !vertices.get(i).midpoint)
                {
                    if(vertices.get(i).midpoint) {
                        vertices.get(i).marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(vertices.get(i).position)
                                        .visible(true).draggable(false).anchor(0.5f,0.5f)
                                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_midpoint)));
                    } else{
                        vertices.get(i).marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(vertices.get(i).position)
                                        .visible(true).draggable(false).anchor(0.5f,0.5f)
                                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_point)));

                    }
                }
            }
            
            com.google.android.gms.maps.model.PolygonOptions p = new com.google.android.gms.maps.model.PolygonOptions();
            p.addAll(outlinePoints);
            p.fillColor(context.getResources().getColor(R.color.fill_color));
            p.strokeColor(context.getResources().getColor(R.color.stroke_color));
            p.strokeWidth(4.0f);
            if (outline != null)
                outline.remove();
            outline = map.addPolygon(p);
        }
        floatButton.refreshUnitDisplay();

    }

    // Turns a tapped midpoint marker into a real vertex and adds new midpoints on both sides of it
    public void insertVertexAtMidpoint(MotionEvent ev) {
        // startDrag runs first, so a touch below the selected marker refreshes dragMoved and the
        // offsets before the list changes.
        int tapX = Math.round(ev.getX());
        int tapY = Math.round(ev.getY());
        startDrag(new Point(tapX, tapY), tapX, tapY);

        if(selectedIndex != -1 && vertices.get(selectedIndex).midpoint) {
            // Each branch adds two entries and keeps the alternation. A new midpoint goes in
            // before the tapped one, selectedIndex moves up one to follow it, the tapped entry
            // becomes a real vertex, and a new midpoint follows it. The selection stays on the
            // promoted vertex so it can be dragged next.
            if (selectedIndex == (vertices.size() - 1)) {
                // Closing midpoint tapped — insert midpoints before it and after it (wrapping to the first vertex)
                PolygonVertex vert = new PolygonVertex();
                // Tapping M20 in [V0, M01, V1, M12, V2, M20] inserts mid(V2, M20) at 5; M20
                // becomes a vertex at index 6.
                vert.position = midpoint(vertices.get(vertices.size()-2).position, vertices.get(vertices.size()-1).position);
                vert.midpoint = true;
                vertices.add(vertices.size()-1, vert);
                selectedIndex++;
                vertices.get(vertices.size()-1).midpoint = false;

                PolygonVertex vert2 = new PolygonVertex();
                // The new closing midpoint joins the promoted vertex to V0 and is appended, giving
                // eight entries in the example above.
                vert2.position = midpoint(vertices.get(vertices.size()-1).position, vertices.get(0).position);
                vert2.midpoint=true;
                vertices.add(vert2);
                redrawWithDrag();

            } else {
                // Insert midpoints before and after the tapped midpoint, which becomes a vertex
                PolygonVertex vert = new PolygonVertex();
                // Tapping M01 at index 1 inserts mid(V0, M01) at 1, moves selectedIndex to 2,
                // promotes M01 and then inserts mid(M01, V1) at 3.
                vert.position = midpoint(vertices.get(selectedIndex-1).position, vertices.get(selectedIndex).position);
                vert.midpoint=true;
                vertices.add(selectedIndex, vert);
                selectedIndex++;
                vertices.get(selectedIndex).midpoint=false;

                PolygonVertex vert2 = new PolygonVertex();
                vert2.position = midpoint(vertices.get(selectedIndex).position, vertices.get(selectedIndex+1).position);
                vert2.midpoint=true;
                vertices.add(selectedIndex+1, vert2);
                redrawWithDrag();
            }
        }
    }

    /**
     * Matches by marker id, ignoring case. editing is set even when m is null or matches nothing,
     * and in those cases the previous selectedIndex stays.
     */
    public void setSelectedMarker(com.google.android.gms.maps.model.Marker m, boolean en)
    {

        editing = en;
        if(m!=null) {
            // Find matching vertex by marker ID and select it for editing/dragging
            for (int i = 0; i < vertices.size(); i++) {
                if (vertices.get(i).marker != null && vertices.get(i).marker.getId().equalsIgnoreCase(m.getId())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }
    /**
     * Copies the entries into the editor's own list and redraws. The caller's entry objects are
     * shared, so the redraw overwrites their marker fields.
     */
    public void setVertices(ArrayList<PolygonVertex> verts) {
        vertices.clear();
        vertices.addAll(verts);
        redrawAll();
    }
    /**
     * Removes markers from the map but keeps the references in the entries; the redraw that
     * follows replaces them for every entry it shows.
     */
    void clearMarkers(){
        for (int i = 0; i < vertices.size(); i++) {
            if(vertices.get(i).marker!=null)
                vertices.get(i).marker.remove();
        }
    }
    /**
     * A tap adds a vertex only when it lies outside the current outline, hits no marker and no
     * drag is running. The && order matters: selectVertexAt, with its side effects, runs only for
     * taps outside the outline. Afterwards, a single-finger tap within 100 pixels of the selected
     * marker starts a drag.
     */
    public void onMapTap(android.view.MotionEvent ev){
        Point point = new Point(
                Math.round(ev.getX()),
                Math.round(ev.getY()));
        // Converts screen pixels to a map position through the current camera projection.
        com.google.android.gms.maps.model.LatLng location = map.getProjection().fromScreenLocation(point);

        // If tapped outside existing polygon, add new vertices
        if(!com.google.maps.android.PolyUtil.containsLocation(location, outlinePoints, true) && !selectVertexAt(point) && !dragging){
            int vertCount = vertices.size();
            PolygonVertex vert;
            // Second vertex: a midpoint is added here and the vertex below, giving [V0, M01, V1].
            // The closing midpoint only arrives with the third vertex.
            if(vertCount==1)
            {
                // Second vertex: add midpoint then vertex
                vert = new PolygonVertex();
                vert.position = midpoint(vertices.get(vertCount-1).position, location);
                vert.midpoint=true;
                vertices.add(vert);

                vert = new PolygonVertex();
                vert.position=location;
                vert.midpoint=false;
            }
            else if(vertCount>0)
            {
                // Third+ vertex: remove previous midpoint, add midpoint + vertex + midpoint
                if(vertices.get(vertCount-1).midpoint){
                    // A trailing midpoint is the old closing one, which the new vertex and its own
                    // closing midpoint replace.
                    if(vertices.get(vertCount-1).marker!=null)
                        vertices.get(vertCount-1).marker.remove();
                    vertices.remove(vertCount-1);
                    vertCount = vertices.size();
                }
                // Adds the midpoint to the previous last vertex, the vertex itself and a new
                // closing midpoint toward V0. From [V0, M01, V1] this gives six entries; from six
                // entries, after dropping M20, it gives eight.
                vert = new PolygonVertex();
                vert.position = midpoint(vertices.get(vertCount-1).position, location);
                vert.midpoint=true;
                vertices.add(vert);
                PolygonVertex vert1 = new PolygonVertex();
                vert1.position=location;
                vert1.midpoint=false;
                vertices.add(vert1);
                vertCount = vertices.size();
                vert = new PolygonVertex();
                vert.position = midpoint(vertices.get(vertCount-1).position, vertices.get(0).position);
                vert.midpoint=true;
            }
            else{
                // First vertex on empty map
                vert = new PolygonVertex();
                // First vertex: the list starts with a real entry at index 0.
                vert.position=location;
                vert.midpoint=false;
            }
            vertices.add(vert);
            redrawAll();
        }

        // Runs for every tap, including one that just added a vertex. selectedIndex is -1 here
        // unless selectVertexAt or setSelectedMarker picked an entry.
        if(selectedIndex!=-1){
            Point downPoint = new Point(point);
            if(vertices.get(selectedIndex).marker!=null) {
                Point targetPoint = map.getProjection().toScreenLocation(vertices.get(selectedIndex).marker.getPosition());
                // Start dragging the selected vertex if tapped near it with a single touch
                if (isNear(downPoint, targetPoint,100)) {
                    // Only single-finger taps start a drag, and never a second one while a drag is
                    // running.
                    if (ev.getPointerCount() < 2 && !dragging) {
                        Log.i("  Down point ", "" + downPoint.x);
                        // prepare for drag
                        dragStartX = targetPoint.x;
                        dragStartY = targetPoint.y;
                        dragging = true;
                        dragMoved = true;
                        redrawWithDrag();
                    }
                }
            }
        }
    }
    /**
     * Area of the outline as of the last redraw, midpoints included, from
     * SphericalUtil.computeArea in square metres; 0 with no entries.
     */
    public double getArea(){
        if(outlinePoints.size()>0)
            return com.google.maps.android.SphericalUtil.computeArea(outlinePoints);
        else
            return 0;
    }

    // Moves the selected vertex while editing; otherwise re-enables the map gestures
    public void onTouchMove(android.view.MotionEvent ev){

        // Without a selected entry in edit mode, each move event turns map gestures back on,
        // undoing a setGesturesEnabled(false) from an earlier drag.
        if(editing && selectedIndex!=-1){

            onDrag(ev);

        } else
        {
            setGesturesEnabled(true);
        }
    }
    public double getPerimeter() {
        return 0;
    }
    /**
     * Moves the selected entry to a point 50 pixels left of and 100 pixels above the finger,
     * re-centres the midpoints on both sides of it, and redraws. Nothing moves unless the entry
     * has a marker and both dragging and dragMoved are true; otherwise gestures are simply turned
     * back on.
     */
    public void onDrag(android.view.MotionEvent ev){

        // Handle single-finger move on selected vertex, adjusting adjacent midpoints accordingly

        int x = Math.round(ev.getX());
        int y = Math.round(ev.getY());
        if(vertices.get(selectedIndex).marker!=null) {

                 if (dragging && dragMoved) {
                    setGesturesEnabled(false);

                    // The finger sits below the dragged point, inside the zones of isNearBelow and
                    // selectVertexAt; this shift puts the vertex back above and to the left of the
                    // touch.
                    x = x - 50;
                    y = y - 100;

                    Point newPoint = new Point(x, y);
                    vertices.get(selectedIndex).marker.setPosition(map.getProjection().fromScreenLocation(newPoint));
                    dragStartX = newPoint.x;
                    dragStartY = newPoint.y;
                    // The entry takes the marker's position so both agree before midpoints are
                    // recomputed from it.
                    vertices.get(selectedIndex).position = vertices.get(selectedIndex).marker.getPosition();
                    int vertCount = vertices.size();
                    // Closed shape (six entries or more): the neighbours sit at selectedIndex-1
                    // and selectedIndex+1, wrapping to the closing midpoint at vertCount-1.
                    if(vertCount>3){
                        // Update the midpoints on both sides of the moved vertex

                        if(selectedIndex==0)
                        {
                            // Moving V0: the closing midpoint is re-centred between V0 and the
                            // last vertex at vertCount-2, and M01 between V0 and index 2. With six
                            // entries that is index 5 from V0 and index 4, and index 1 from V0 and
                            // index 2.
                            lastMidpoint = midpoint(vertices.get(0).position,
                                    vertices.get(vertCount-2).position);
                            vertices.get(vertCount-1).position = lastMidpoint;
                            if(vertices.get(vertCount-1).marker!=null)
                                vertices.get(vertCount-1).marker.setPosition(lastMidpoint);
                            LatLng nextMidpoint = midpoint(vertices.get(0).position,
                                    vertices.get(selectedIndex+2).position);

                            vertices.get(selectedIndex+1).position = nextMidpoint;
                            if(vertices.get(selectedIndex+1).marker!=null)
                                vertices.get(selectedIndex+1).marker.setPosition(nextMidpoint);

                        }
                        else if(selectedIndex==vertCount-2){

                            // Moving the last vertex: the closing midpoint now joins it to V0, and
                            // the midpoint before it joins it to the vertex at selectedIndex-2.
                            lastMidpoint = midpoint(vertices.get(selectedIndex).position,
                                    vertices.get(0).position);

                            vertices.get(vertCount-1).position = lastMidpoint;
                            if(vertices.get(vertCount-1).marker!=null)
                                vertices.get(vertCount-1).marker.setPosition(lastMidpoint);

                            LatLng previousMidpoint = midpoint(vertices.get(selectedIndex-2).position,
                                    vertices.get(selectedIndex).position);

                            vertices.get(selectedIndex-1).position = previousMidpoint;
                            if(vertices.get(selectedIndex-1).marker!=null)
                                vertices.get(selectedIndex-1).marker.setPosition(previousMidpoint);
                        }
                        else{
                            // Inner vertex: the midpoints at selectedIndex-1 and selectedIndex+1
                            // are re-centred from the vertices two places away. The repeated
                            // vertCount>3 check is always true here.
                            lastMidpoint = midpoint(vertices.get(selectedIndex-2).position,
                                    vertices.get(selectedIndex).position);
                            vertices.get(selectedIndex-1).position = lastMidpoint;
                            if(vertices.get(selectedIndex-1).marker!=null)
                                vertices.get(selectedIndex-1).marker.setPosition(lastMidpoint);
                            if(vertCount>3){
                                LatLng nextMidpoint = midpoint(vertices.get(selectedIndex).position,
                                        vertices.get(selectedIndex+2).position);

                                vertices.get(selectedIndex+1).position = nextMidpoint;
                                if(vertices.get(selectedIndex+1).marker!=null)
                                    vertices.get(selectedIndex+1).marker.setPosition(nextMidpoint);
                            }

                        }
                    }

                    else if(vertCount>1){
                        // Open shape [V0, M01, V1]: the only midpoint, at index 1 = vertCount-2,
                        // is re-centred between the two vertices, whichever one moves.
                        if(selectedIndex==0)
                        {

                            lastMidpoint = midpoint(vertices.get(0).position,
                                    vertices.get(vertCount-1).position);
                            vertices.get(vertCount-2).position = lastMidpoint;
                            if(vertices.get(vertCount-2).marker!=null)
                                vertices.get(vertCount-2).marker.setPosition(lastMidpoint);

                        }
                        else
                        {

                            lastMidpoint = midpoint(vertices.get(vertCount-1).position,
                                    vertices.get(0).position);

                            vertices.get(vertCount-2).position = lastMidpoint;
                            if(vertices.get(vertCount-2).marker!=null)
                                vertices.get(vertCount-2).marker.setPosition(lastMidpoint);
                        }

                    }

                    // Every move event redraws all markers, which also replaces the marker
                    // repositioned above.
                    redrawWithDrag();

                } else {
                    setGesturesEnabled(true);
                }

        }
    }


    /**
     * Returns the live list, not a copy, so changes made through it show only after the next
     * redraw.
     */
    public ArrayList<PolygonVertex> getVertices() {
        return vertices;
    }

    /**
     * Redraws but leaves dragging, dragMoved and the selection as they are, so the drag stays
     * active until a tap away or a delete.
     */
    public void onDragEnd(android.view.MotionEvent ev){
        needsUpdate = true;
        redrawWithDrag();
    }

    /**
     * Removes a selected real vertex together with the midpoints that referred to it, keeping the
     * alternation. Returns false with nothing selected or with a midpoint selected. Afterwards
     * selection and drag are cleared and everything is redrawn.
     */
    public boolean deleteSelected() {
        if(selectedIndex==-1 || vertices.get(selectedIndex).midpoint){ // a midpoint is no point to delete
            return false;
        }
        else{
            int vertCount = vertices.size();
            if(vertCount>0 && selectedIndex<= vertCount) {
                // Remove selected vertex and its adjacent midpoint(s)
                if (vertCount <= 3) {
                    // Few points left: remove the selected point and all midpoints
                    if (vertices.get(selectedIndex).marker != null)
                        vertices.get(selectedIndex).marker.remove();
                    // At most [V0, M01, V1]: removing a vertex leaves it plus the midpoint, and
                    // the loop then drops the midpoint, so [V0, M01, V1] without V1 becomes [V0].
                    vertices.remove(selectedIndex);
                    for (int i = 0; i < vertices.size(); i++) {
                        if (vertices.get(i).midpoint) {
                            if (vertices.get(i).marker != null)
                                vertices.get(i).marker.remove();
                            vertices.remove(i);
                        }
                    }
                } else {
                    // Three vertices (six entries) fall back to the open two-vertex form [Va, M,
                    // Vb]. The deleted vertex goes together with both midpoints next to it, one of
                    // which is the closing midpoint.
                    if (vertCount <= 6) {
                        // Remove the selected vertex together with its neighbouring midpoints
                        if (selectedIndex == vertCount - 2) {
                            // Deleting V2 from [V0, M01, V1, M12, V2, M20] removes index 5, then
                            // 4, then 3, leaving [V0, M01, V1]. Higher indices go first so the
                            // lower ones stay valid.
                            if (vertices.get(vertCount - 1).marker != null)
                                vertices.get(vertCount - 1).marker.remove();
                            vertices.remove(vertCount - 1);
                            if (vertices.get(selectedIndex).marker != null)
                                vertices.get(selectedIndex).marker.remove();
                            vertices.remove(selectedIndex);
                            if (vertices.get(selectedIndex - 1).marker != null)
                                vertices.get(selectedIndex - 1).marker.remove();
                            vertices.remove(selectedIndex - 1);

                        } else if (selectedIndex == 0) {
                            // Deleting V0 removes index 5, then 1, then 0, leaving [V1, M12, V2].
                            if (vertices.get(vertCount - 1).marker != null)
                                vertices.get(vertCount - 1).marker.remove();
                            vertices.remove(vertCount - 1);
                            if (vertices.get(selectedIndex + 1).marker != null)
                                vertices.get(selectedIndex + 1).marker.remove();
                            vertices.remove(selectedIndex + 1);
                            if (vertices.get(selectedIndex).marker != null)
                                vertices.get(selectedIndex).marker.remove();
                            vertices.remove(selectedIndex);

                        } else {
                            // Deleting V1 removes index 3, 2 and 1, leaving [V0, V2, M20]. The
                            // move below restores [V0, M20, V2], and M20 already lies between
                            // those two vertices.
                            if (vertices.get(selectedIndex + 1).marker != null)
                                vertices.get(selectedIndex + 1).marker.remove();
                            vertices.remove(selectedIndex + 1);
                            if (vertices.get(selectedIndex).marker != null)
                                vertices.get(selectedIndex).marker.remove();
                            vertices.remove(selectedIndex);
                            if (vertices.get(selectedIndex - 1).marker != null)
                                vertices.get(selectedIndex - 1).marker.remove();
                            vertices.remove(selectedIndex - 1);
                            vertices.add(1, vertices.remove(2)); // the closing midpoint goes between the two vertices left

                        }

                    } else {
                        // Four or more vertices: the midpoint on one side of the deleted vertex is
                        // re-centred to bridge the gap, and the midpoint on the other side and the
                        // vertex itself are removed.
                        if (selectedIndex == vertCount - 2) {
                            // Last vertex: the midpoint before it becomes the new closing midpoint
                            // between the vertex at selectedIndex-2 and V0. With eight entries and
                            // V3 at 6, index 5 joins V2 and V0, then indices 7 and 6 go, leaving
                            // six entries.
                            lastMidpoint = midpoint(vertices.get(selectedIndex - 2).position, vertices.get(0).position);
                            vertices.get(selectedIndex - 1).position = lastMidpoint;
                            if (vertices.get(selectedIndex - 1).marker != null)
                                vertices.get(selectedIndex - 1).marker.setPosition(lastMidpoint);
                            if (vertices.get(selectedIndex + 1).marker != null)
                                vertices.get(selectedIndex + 1).marker.remove();
                            vertices.remove(selectedIndex + 1);
                            if (vertices.get(selectedIndex).marker != null)
                                vertices.get(selectedIndex).marker.remove();

                        } else if (selectedIndex == 0) {
                            // V0: the closing midpoint is re-centred between the new first vertex
                            // (index 2) and the last vertex; then indices 1 and 0 go.
                            lastMidpoint = midpoint(vertices.get(selectedIndex + 2).position, vertices.get(vertCount - 2).position);
                            vertices.get(vertCount - 1).position = lastMidpoint;
                            if (vertices.get(vertCount - 1).marker != null)
                                vertices.get(vertCount - 1).marker.setPosition(lastMidpoint);
                            if (vertices.get(selectedIndex + 1).marker != null)
                                vertices.get(selectedIndex + 1).marker.remove();
                            vertices.remove(selectedIndex + 1);
                            if (vertices.get(selectedIndex).marker != null)
                                vertices.get(selectedIndex).marker.remove();

                        } else {
                            // Inner vertex: the midpoint before it is re-centred between the
                            // vertices two places either side; then the midpoint after it and the
                            // vertex go.
                            lastMidpoint = midpoint(vertices.get(selectedIndex - 2).position, vertices.get(selectedIndex + 2).position);
                            vertices.get(selectedIndex - 1).position = lastMidpoint;
                            if (vertices.get(selectedIndex - 1).marker != null)
                                vertices.get(selectedIndex - 1).marker.setPosition(lastMidpoint);
                            if (vertices.get(selectedIndex + 1).marker != null)
                                vertices.get(selectedIndex + 1).marker.remove();
                            vertices.remove(selectedIndex + 1);
                            if (vertices.get(selectedIndex).marker != null)
                                vertices.get(selectedIndex).marker.remove();

                        }
                        // In every branch above, the vertex is still at selectedIndex here,
                        // because only a higher entry has been removed.
                        vertices.remove(selectedIndex);
                    }
                }
                selectedIndex = -1;
                dragging = false; // nothing is left selected, so the next tap adds a vertex again
                redrawWithDrag();
                return true;
            }else
            {
                selectedIndex = -1;
                return false;
            }

        }
    }

    /**
     * Six entries is the first closed shape: three vertices and three midpoints.
     */
    public boolean hasMinimumVertices() {
        return vertices.size() >= 6;
    }


}
