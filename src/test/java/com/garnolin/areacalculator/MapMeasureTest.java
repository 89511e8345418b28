/*
 * Checks the two map editors by tapping, dragging and using the menu on a map opened at a fixed
 * centre, with the fixed points A, B and C. The polygon editor stores each vertex followed by the
 * midpoint to the next vertex, so n vertices give 2n outline points. Vertices sit at even indices
 * and midpoints at odd ones, and tapping a midpoint promotes it. The distance editor stores only
 * the tapped points. Both editors save through MeasureDatabase, which the tests reopen to read
 * back rows and points.
 */
package com.garnolin.areacalculator;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.view.View;

import com.garnolin.areacalculator.database.MeasureDatabase;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: measuring an area with PolygonEditor and a distance with MapMeasurer. */
public class MapMeasureTest extends MapScreenTestBase {

    /**
     * Builds a triangle, reshapes it by dragging, promotes a midpoint and deletes a vertex,
     * checking the outline, the marker count and the displayed area after each step.
     */
    @Test
    public void areaTapsAddVerticesWithMidpointsThatDragAndDeleteReshape() {
        openAtCentre();
        start(R.id.action_b);
        tap(A);
        tap(B);
        List<LatLng> outline = onlyPolygon().getPoints();
        // With two vertices the outline is A, a midpoint, B, and only the two vertex markers are
        // on the map.
        assertEquals(Arrays.asList(touched(A), touched(B)), Arrays.asList(outline.get(0), outline.get(2)));
        assertMidpointsBetween(outline);
        assertEquals(2, map.markers.size());
        tap(C);
        outline = onlyPolygon().getPoints();
        // Three vertices give six points: each vertex is followed by its midpoint to the next, and
        // the last midpoint closes back to A.
        assertEquals(6, outline.size());
        assertEquals(Arrays.asList(touched(A), touched(B), touched(C)), Arrays.asList(outline.get(0), outline.get(2), outline.get(4)));
        assertMidpointsBetween(outline);
        assertEquals(6, map.markers.size());
        // the value line follows the outline, in the default unit, with no unit picked
        assertEquals("Area: " + SphericalUtil.computeArea(outline) + " m²", text(R.id.tv_area_display));
        // switching the stored distances off and on leaves the area being drawn on the map
        menu(R.id.action_distance);
        // The distance toggle is tapped twice, so the stored measures are hidden and shown again;
        // the polygon and markers being drawn must come through unchanged.
        menu(R.id.action_distance);
        assertEquals(outline, onlyPolygon().getPoints());
        assertEquals(6, map.markers.size());

        // the unit button shows the outline's area in the picked unit (0 hectare)
        pickUnit(0);
        assertTrue(text(R.id.tv_area_display).endsWith(" ha"));
        // The hectare value is the square metres divided by 10000: 25000 m² shows as 2.5 ha.
        assertEquals(SphericalUtil.computeArea(outline) / 10000, number(text(R.id.tv_area_display)), 1e-12);
        // Measured over the three vertices alone the area agrees within 1%, which shows the
        // midpoints lie on or near the edges.
        assertEquals(SphericalUtil.computeArea(Arrays.asList(A, B, C)) / 10000, number(text(R.id.tv_area_display)), 0.01 * SphericalUtil.computeArea(outline) / 10000);

        // C is tapped (selected), then dragged: the vertex lands 50 px left and 100 px above the finger
        LatLng moved = new LatLng(46.9990, 7.9995);
        tap(C);
        Point c = screen(C), to = screen(moved);
        // The press starts 10 px below C's screen point and ends 50 px right of and 100 px below
        // the target, so the vertex lands exactly on the target.
        drag(new Point(c.x, c.y + 10), new Point(to.x + 50, to.y + 100));
        outline = onlyPolygon().getPoints();
        assertEquals(6, outline.size());
        // Index 4 holds C, the third vertex.
        assertEquals(to, screen(outline.get(4)));
        assertMidpointsBetween(outline);
        assertEquals(SphericalUtil.computeArea(outline) / 10000, number(text(R.id.tv_area_display)), 1e-12);

        // a midpoint tapped twice (first tap selects it) becomes a vertex with midpoints on both sides
        LatLng midAB = outline.get(1);
        // The first tap only selects the midpoint, so delete finds no point to remove and leaves
        // the outline unchanged.
        tap(midAB);
        ShadowToast.reset();
        click(R.id.ivbtn_delete_marker); // a midpoint is no point to delete
        assertEquals("No point Selected... ", ShadowToast.getTextOfLatestToast());
        assertEquals(outline, onlyPolygon().getPoints());
        tap(midAB);
        outline = onlyPolygon().getPoints();
        // Promoting a midpoint turns that one point into three, a new midpoint, the vertex and
        // another midpoint: 6 - 1 + 3 = 8. The promoted point lands at index 2, after A and the
        // new midpoint.
        assertEquals(8, outline.size());
        assertEquals(midAB, outline.get(2));
        assertMidpointsBetween(outline);
        assertEquals(8, map.markers.size());

        // B selected and deleted: the outline closes over its neighbours
        tap(B);
        click(R.id.ivbtn_delete_marker);
        outline = onlyPolygon().getPoints();
        // Deleting a vertex removes it and its two midpoints and adds one midpoint between its
        // neighbours: 8 - 3 + 1 = 6.
        assertEquals(6, outline.size());
        assertFalse(outline.contains(touched(B)));
        assertMidpointsBetween(outline);
        assertEquals(SphericalUtil.computeArea(outline) / 10000, number(text(R.id.tv_area_display)), 1e-12);
        assertEquals(6, map.markers.size());
        // nothing selected now: the delete button says so
        ShadowToast.reset();
        click(R.id.ivbtn_delete_marker);
        assertEquals("No point Selected... ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Deletes vertices until one is left and checks the outline at each size, then checks that
     * drawing goes on from the remaining vertex.
     */
    @Test
    public void areaDeletesDownToOneVertexKeepingAMidpointBetweenTheTwoLeft() {
        openAtCentre();
        start(R.id.action_b);
        tap(A);
        tap(B);
        tap(C);
        tap(B);
        click(R.id.ivbtn_delete_marker);
        // After B is deleted the outline is A, the midpoint of C and A, and C; there are only two
        // vertex markers, as in the two-vertex case above.
        assertNear(Arrays.asList(touched(A), mid(touched(C), touched(A)), touched(C)), onlyPolygon().getPoints());
        assertEquals(2, map.markers.size());
        tap(A);
        click(R.id.ivbtn_delete_marker);
        // One vertex leaves a single point with no midpoint.
        assertEquals(Arrays.asList(touched(C)), onlyPolygon().getPoints());
        assertEquals(1, map.markers.size());
        // the next tap goes on from the one left
        tap(B);
        // The new vertex goes after the remaining one, with a midpoint between them.
        assertNear(Arrays.asList(touched(C), mid(touched(C), touched(B)), touched(B)), onlyPolygon().getPoints());
    }

    /**
     * Checks the three-point minimum for saving, what a saved area stores and how it is drawn
     * afterwards, and that closing a second, unsaved area asks first.
     */
    @Test
    public void areaSavesFromThreePointsAsNamedStoredAreaAndCloseAsksBeforeDropping() {
        openAtCentre();
        start(R.id.action_b);
        tap(A);
        tap(B);
        ShadowToast.reset();
        menu(R.id.action_save);
        assertEquals("Minimum three points require for save area...", ShadowToast.getTextOfLatestToast());
        // The refused save starts no naming screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        tap(C);
        List<LatLng> outline = onlyPolygon().getPoints();
        menu(R.id.action_save);
        saveAs("Field");

        Cursor row = db().getAllMeasures();
        assertTrue(row.moveToLast());
        assertEquals("Field", row.getString(1));
        // Column 3 holds the measure type, 1 for an area, and column 5 holds the value in square
        // metres as text.
        assertEquals(1, row.getInt(3));
        assertEquals(SphericalUtil.computeArea(outline), Double.parseDouble(row.getString(5)), 1e-6);
        Cursor points = db().getPolygons(row.getInt(0));
        // All six outline points are stored, and column 3 of each point flags midpoints: 1 at the
        // odd indices, 0 at the vertices.
        assertEquals(6, points.getCount());
        for (int i = 0; points.moveToNext(); i++) {
            assertNear(outline.get(i), new LatLng(Double.parseDouble(points.getString(1)), Double.parseDouble(points.getString(2))));
            assertEquals(i % 2 == 1, points.getInt(3) == 1);
        }
        // drawn as a stored area: the outline without the editor's markers; the map menu is back
        assertNear(outline, onlyPolygon().getPoints());
        // After saving, the area is redrawn as a stored measure with no editor markers, and the
        // floating menu shows again.
        assertEquals(0, map.markers.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_menu).getVisibility());

        // a second area away from the first: close asks; NO keeps it, YES drops it
        start(R.id.action_b);
        // A single tap away from the saved area starts a second polygon, so the map has two.
        LatLng d = new LatLng(46.9975, 7.9975);
        tap(d);
        assertEquals(2, map.polygons.size());
        menu(R.id.action_close);
        answer("End Measuring without Saving?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, map.polygons.size());
        // NO keeps the drawing, with its one marker.
        assertEquals(1, map.markers.size());
        menu(R.id.action_close);
        answer("End Measuring without Saving?", DialogInterface.BUTTON_POSITIVE);
        // YES drops the new area; only the saved one stays, and the database still holds one
        // measure.
        assertNear(outline, onlyPolygon().getPoints());
        assertEquals(0, map.markers.size());
        assertEquals(1, db().getAllMeasures().getCount());
    }

    /**
     * Checks the two-point minimum for saving a line, dragging and deleting its points, the length
     * in a chosen unit, and the stored row and points.
     */
    @Test
    public void distanceLineOfTappedPointsDragsDeletesShowsLengthAndSavesFromTwoPoints() {
        openAtCentre();
        start(R.id.action_a);
        tap(A);
        ShadowToast.reset();
        menu(R.id.action_save);
        // One point is not enough to save a distance.
        assertEquals("Minimum two points require for save distance...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        tap(B);
        tap(C);
        assertEquals(1, map.polylines.size());
        // The line holds only the tapped points, with no midpoints, and has one marker per point.
        assertEquals(Arrays.asList(touched(A), touched(B), touched(C)), map.polylines.get(0).getPoints());
        assertEquals(3, map.markers.size());
        assertEquals("Distance: " + SphericalUtil.computeLength(map.polylines.get(0).getPoints()) + " m", text(R.id.tv_area_display));

        // B dragged by its marker to a new point; C selected and deleted
        LatLng moved = new LatLng(47.0004, 8.0012);
        // The press starts exactly on B's marker, unlike the area drag, and B lands on the release
        // point.
        drag(screen(B), screen(moved));
        tap(C);
        click(R.id.ivbtn_delete_marker);
        List<LatLng> line = map.polylines.get(0).getPoints();
        // After the drag and the deletion, the line runs from A to the moved point.
        assertEquals(Arrays.asList(touched(A), touched(moved)), line);
        assertEquals(1, map.polylines.size());
        assertEquals(2, map.markers.size());
        assertEquals("Distance: " + SphericalUtil.computeLength(line) + " m", text(R.id.tv_area_display));

        // the unit button shows the line's length in the picked unit (1 km)
        pickUnit(1);
        assertTrue(text(R.id.tv_area_display).endsWith(" km"));
        // The kilometre value is the metres divided by 1000: 1234 m shows as 1.234 km.
        assertEquals(SphericalUtil.computeLength(line) / 1000, number(text(R.id.tv_area_display)), 1e-12);

        menu(R.id.action_save);
        saveAs("Path");
        Cursor row = db().getAllMeasures();
        assertTrue(row.moveToLast());
        assertEquals("Path", row.getString(1));
        // Type 2 marks a distance, and its value is the length in metres.
        assertEquals(2, row.getInt(3));
        assertEquals(SphericalUtil.computeLength(line), Double.parseDouble(row.getString(5)), 1e-6);
        Cursor points = db().getPolygons(row.getInt(0));
        assertEquals(2, points.getCount());
        for (int i = 0; points.moveToNext(); i++) {
            assertNear(line.get(i), new LatLng(Double.parseDouble(points.getString(1)), Double.parseDouble(points.getString(2))));
            // A line stores no midpoints, so every point's flag is 0.
            assertEquals(0, points.getInt(3));
        }
        // After saving, the line stays on the map as one stored polyline with no markers.
        assertEquals(1, map.polylines.size());
        assertNear(line, map.polylines.get(0).getPoints());
        assertEquals(0, map.markers.size());
    }

    /**
     * Opens a new MeasureDatabase on the activity for each call, so reads see what the screen has
     * written.
     */
    MeasureDatabase db() {
        return new MeasureDatabase(activity);
    }
}
