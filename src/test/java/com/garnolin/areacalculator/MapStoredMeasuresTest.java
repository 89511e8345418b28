/*
 * Tests how the map screen draws and handles measures stored before it opens: one area, Field, and
 * one line, Path, seeded before each test and viewed around CENTRE. A tap inside the area or on
 * the line selects that measure, and the panel then shows its name and value while the toolbar
 * offers edit and delete. Edit opens an options dialog that leads either to the point editor,
 * whose save rewrites the stored points and value and whose close puts the stored outline back, or
 * to the save screen for a new name.
 */
package com.garnolin.areacalculator;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.view.View;

import com.garnolin.areacalculator.database.MeasureDatabase;
import com.garnolin.areacalculator.map.UnitConverter;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the stored measures on the map -- drawn, layer toggles, selection, edit, rename, delete. */
public class MapStoredMeasuresTest extends MapScreenTestBase {
    /**
     * D and E lie below the triangle's lowest corner, so a tap on the line never lands inside the
     * area.
     */
    static final LatLng D = new LatLng(46.9975, 7.9985), E = new LatLng(46.9975, 8.0020);
    static final List<LatLng> FIELD = Arrays.asList(A, mid(A, B), B, mid(B, C), C, mid(C, A));
    /**
     * Id of the stored area, used to read back its points after edits and deletes.
     */
    int field;

    @Before
    public void storeFieldAndPath() {
        field = store("Field", 1, FIELD);
        store("Path", 2, Arrays.asList(D, E));
        openAtCentre();
    }

    @Test
    public void drawnOnOpenAndEachLayerToggledByItsToolbarItem() {
        assertNear(FIELD, onlyPolygon().getPoints());
        assertEquals(1, map.polylines.size());
        assertNear(Arrays.asList(D, E), map.polylines.get(0).getPoints());

        // Each layer item hides or shows its own layer; hiding the area layer drops the item's
        // icon, and showing it again brings the icon back.
        menu(R.id.action_area);
        assertEquals(0, map.polygons.size());
        assertEquals(1, map.polylines.size());
        assertNull(toolbar.getMenu().findItem(R.id.action_area).getIcon());
        menu(R.id.action_distance);
        assertEquals(0, map.polylines.size());
        menu(R.id.action_area);
        assertNear(FIELD, onlyPolygon().getPoints());
        assertEquals(0, map.polylines.size());
        assertTrue(toolbar.getMenu().findItem(R.id.action_area).getIcon() != null);
        menu(R.id.action_distance);
        assertEquals(1, map.polylines.size());
    }

    @Test
    public void touchInsideAreaOrOnLineSelectsItAndShowsNameAndValueInTheUnit() {
        // 47.0005, 8.0002 lies inside the triangle A, B, C and well away from its edges.
        tap(new LatLng(47.0005, 8.0002));
        assertEquals("Field", text(R.id.tv_measure_name));
        double area = SphericalUtil.computeArea(FIELD);
        // The value is printed as the raw double without rounding, so the expected text
        // concatenates the same computeArea result.
        assertEquals("Area: " + area + " m²", text(R.id.tv_area_display));
        assertTrue(toolbar.getMenu().findItem(R.id.action_edit) != null);
        // the unit button converts the shown value (1 acre)
        pickUnit(1);
        assertEquals("Area: " + UnitConverter.squareMetersToAcres(area) + " ac", text(R.id.tv_area_display));

        // Tapping the line's midpoint replaces the area selection with the path.
        tap(mid(D, E));
        assertEquals("Path", text(R.id.tv_measure_name));
        assertEquals("Distance: " + SphericalUtil.computeLength(Arrays.asList(D, E)) + " m", text(R.id.tv_area_display));
    }

    /** Select the stored area by a touch inside it, then Edit and the option at item. */
    void editField(int item) {
        tap(new LatLng(47.0005, 8.0002));
        menu(R.id.action_edit);
        // Item 0 opens the point editor and item 1 the save screen used for renaming, as the tests
        // below use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle(300);
    }

    /** In the editor: A tapped (selected), then dragged from just below it so that it lands on to. */
    void dragA(LatLng to) {
        tap(A);
        Point a = screen(A), target = screen(to);
        // The drag starts 10 px below A and ends 50 px right of and 100 px below the target; the
        // check after it compares screen points because pixel rounding makes the LatLngs inexact.
        drag(new Point(a.x, a.y + 10), new Point(target.x + 50, target.y + 100));
    }

    @Test
    public void editMeasureStoresMovedPointsOnEditSaveAndEditCloseRestores() {
        editField(0);
        // the editor holds the stored points, the stored copy is left out
        assertNear(FIELD, onlyPolygon().getPoints());
        // Six markers: one for each corner and one for each midpoint of the stored outline.
        assertEquals(6, map.markers.size());
        LatLng moved = new LatLng(47.0020, 7.9985);
        dragA(moved);
        List<LatLng> edited = onlyPolygon().getPoints();
        assertEquals(screen(moved), screen(edited.get(0)));
        // Moving a corner must also move the midpoints on its two sides.
        assertMidpointsBetween(edited);
        assertEquals("Area: " + SphericalUtil.computeArea(edited) + " m²", text(R.id.tv_area_display));
        // Close discards the drag: both the drawn outline and the stored points still equal FIELD,
        // and the markers go.
        menu(R.id.action_edit_close);
        assertNear(FIELD, onlyPolygon().getPoints());
        assertNear(FIELD, stored(field));
        assertEquals(0, map.markers.size());

        editField(0);
        dragA(moved);
        edited = onlyPolygon().getPoints();
        // Save writes the edited outline to the database and keeps it drawn.
        menu(R.id.action_edit_save);
        assertNear(edited, stored(field));
        assertNear(edited, onlyPolygon().getPoints());
        assertEquals(0, map.markers.size());
        // the editing is over: selected again, the area stays drawn when a layer is switched
        tap(new LatLng(47.0005, 8.0002));
        assertEquals("Field", text(R.id.tv_measure_name));
        menu(R.id.action_distance);
        assertNear(edited, onlyPolygon().getPoints());
        Cursor row = new MeasureDatabase(activity).getAllMeasures();
        row.moveToFirst();
        // Column 5 of the first measure row holds the value text, which is recomputed from the
        // edited outline.
        assertEquals(SphericalUtil.computeArea(edited), Double.parseDouble(row.getString(5)), 1e-6);
    }

    @Test
    public void editInformationRenamesThroughSaveScreenAndDeleteAsksThenRemoves() {
        editField(1);
        saveAs("Meadow");
        // Renaming changes only the name; the outline stays as stored.
        assertEquals("Meadow", new MeasureDatabase(activity).getMeasureName(field));
        assertNear(FIELD, onlyPolygon().getPoints());

        tap(new LatLng(47.0005, 8.0002));
        assertEquals("Meadow", text(R.id.tv_measure_name));
        menu(R.id.action_delete);
        // The negative answer keeps the area; the positive one removes it from the map and removes
        // the row and its points from the database, while Path remains.
        answer("Can you delete measure?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, map.polygons.size());
        menu(R.id.action_delete);
        answer("Can you delete measure?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, map.polygons.size());
        assertEquals(1, map.polylines.size());
        // Asking for the name of an id that no longer exists gives an empty string.
        assertEquals("", new MeasureDatabase(activity).getMeasureName(field));
        assertEquals(0, stored(field).size());
        assertEquals(1, new MeasureDatabase(activity).getAllMeasures().getCount());
        // nothing of it stays selected: a new line's value shows without the deleted one's name
        start(R.id.action_a);
        tap(A);
        tap(B);
        pickUnit(1);
        // The km value is the length between the two touched points divided by 1000, and the
        // hidden name field shows that no selection survived the delete.
        assertEquals("Distance: " + SphericalUtil.computeLength(Arrays.asList(touched(A), touched(B))) / 1000 + " km", text(R.id.tv_area_display));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_measure_name).getVisibility());
    }
}
