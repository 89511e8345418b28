/*
 * Robolectric tests for the saved-measure side without the map: the save screen's result, the
 * saved list's rows, search, type filter and returned id, the unit settings, MeasureDatabase's
 * store, rename, delete, replace and search calls, and UnitConverter's factors. Each test seeds
 * rows through store(), which inserts the measure and then its points under the last id, so those
 * two inserts must stay in that order. Screens are built fully with open(), and rows() lays the
 * RecyclerView out at a fixed size before reading the name and value shown in each child.
 */
package com.garnolin.areacalculator;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.garnolin.areacalculator.activity.DroidSaveMeasureActivity;
import com.garnolin.areacalculator.activity.DroidSavedMeasureListActivity;
import com.garnolin.areacalculator.activity.DroidSettingActivity;
import com.garnolin.areacalculator.database.MeasureDatabase;
import com.garnolin.areacalculator.map.PlaceInfo;
import com.garnolin.areacalculator.map.PolygonVertex;
import com.garnolin.areacalculator.map.UnitConverter;
import com.garnolin.areacalculator.utils.AdConfig;
import com.garnolin.areacalculator.utils.PreferenceManager;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedMeasuresTest {

    /**
     * A new database helper for each test, made only after the last saved name has been cleared.
     */
    MeasureDatabase db;

    @Before
    public void setUp() {
        // Cleared before each test, so a name saved in an earlier test cannot act as a search and
        // narrow the list's rows.
        AdConfig.lastSavedName = null; // the last saved name, which the list takes as its first search text
        db = new MeasureDatabase(RuntimeEnvironment.getApplication());
    }

    /** Stores a measure the way the map screen does: the row, then its points under the last id. */
    int store(String name, int type, double value, double... latLng) {
        PlaceInfo info = new PlaceInfo();
        info.setName(name);
        info.setMapType(4);
        info.setMeasureType(type);
        info.setValue("" + value);
        // Records whichever unit the preference holds at store time; the values passed in are
        // always square metres or metres, as the list conversions below show.
        info.setUnitType(type == 1 ? PreferenceManager.getAreaUnit() : PreferenceManager.getDistanceUnit());
        info.setPerimeter("0.0");
        info.setZoomLevel("15.0");
        db.insertMeasure(info);
        int id = db.getLastMeasureId();
        db.insertPolygonPoints(vertices(latLng), id);
        return id;
    }

    /**
     * Takes flat latitude, longitude pairs; pair k starts at index 2k, so i % 4 == 2 marks every
     * odd pair as a midpoint, and 5,5, 5,6, 6,6, 6,5 gives the flags false, true, false, true; an
     * odd count throws on the missing longitude.
     */
    static ArrayList<PolygonVertex> vertices(double... latLng) {
        ArrayList<PolygonVertex> points = new ArrayList<>();
        for (int i = 0; i < latLng.length; i += 2) {
            PolygonVertex vertex = new PolygonVertex();
            vertex.position = new LatLng(latLng[i], latLng[i + 1]);
            vertex.midpoint = i % 4 == 2;
            points.add(vertex);
        }
        return points;
    }

    List<String> points(int id) {
        List<String> points = new ArrayList<>();
        Cursor cursor = db.getPolygons(id);
        while (cursor.moveToNext()) points.add(cursor.getString(1) + "," + cursor.getString(2) + "," + cursor.getString(3));
        cursor.close();
        return points;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The list's rows as "name | value". */
    static List<String> rows(Activity list) {
        idle();
        RecyclerView view = list.findViewById(R.id.recyclerview);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its child views;
        // only the rows that fit in that height are read.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(((TextView) view.getChildAt(i).findViewById(R.id.tv_measure_name)).getText() + " | "
                    + ((TextView) view.getChildAt(i).findViewById(R.id.tv_area)).getText());
        }
        return rows;
    }

    static Activity open(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void saveScreenReturnsNameAndIdAndRenameKeepsPoints() {
        // An id of -1 opens the save screen for a new measure; the result carries that id back
        // unchanged, together with the typed name.
        Intent intent = new Intent().putExtra("measureid", -1);
        Activity save = open(DroidSaveMeasureActivity.class, intent);
        ((EditText) save.findViewById(R.id.ed_measure_name)).setText("Farm");
        save.findViewById(R.id.ivbtn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        assertEquals(-1, shadowOf(save).getResultIntent().getIntExtra("measureid", 0));
        assertEquals("Farm", shadowOf(save).getResultIntent().getStringExtra("measurename"));

        // The coordinates 1,1, 1,2 and 2,2 give three points, the middle one a midpoint, with 500
        // as the value.
        int id = store("Old", 1, 500, 1, 1, 1, 2, 2, 2);
        List<String> before = points(id);
        save = open(DroidSaveMeasureActivity.class, new Intent().putExtra("measureid", id));
        EditText name = save.findViewById(R.id.ed_measure_name);
        assertEquals("Old", name.getText().toString());
        name.setText("New");
        save.findViewById(R.id.ivbtn_save).performClick();
        Intent result = shadowOf(save).getResultIntent();
        assertEquals(id, result.getIntExtra("measureid", -1));
        // The save screen only returns the name and id; the rename is applied here with those
        // extras.
        db.renameMeasure(result.getStringExtra("measurename"), result.getIntExtra("measureid", -1));
        assertEquals("New", db.getMeasureName(id));
        // The rename must leave the points, compared as text together with their flags, unchanged.
        assertEquals(before, points(id));
    }

    @Test
    public void savedListShowsConvertedValuesFiltersAndReturnsTheTappedId() {
        PreferenceManager.setAreaUnit("hectare");
        store("North field", 1, 25000, 1, 1, 1, 2, 2, 2);
        int road = store("Road", 2, 1500, 1, 1, 2, 2);
        store("South field", 1, 100, 3, 3, 3, 4, 4, 4);
        Activity list = open(DroidSavedMeasureListActivity.class, null);
        // With hectare chosen, 25000 m² shows as 2.5 ha and 100 m² as 0.01 ha, while the line
        // stays in metres.
        assertEquals(Arrays.asList("North field | Area: 2.5 ha", "Road | Distance: 1500.0 m", "South field | Area: 0.01 ha"), rows(list));

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // Expanding the search item first creates its SearchView; the lower-case query "south"
        // still matches "South field".
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("south", false);
        assertEquals(Arrays.asList("South field | Area: 0.01 ha"), rows(list));

        AdapterView<?> spinner = list.findViewById(R.id.spinner_filter);
        // Filter position 2 keeps only lines, and position 1 only areas.
        spinner.setSelection(2);
        assertEquals(Arrays.asList("Road | Distance: 1500.0 m"), rows(list));
        spinner.setSelection(1);
        assertEquals(Arrays.asList("North field | Area: 2.5 ha", "South field | Area: 0.01 ha"), rows(list));

        spinner.setSelection(2);
        // rows() is called here for its layout, so that child 0 exists to be clicked; with the
        // line filter that child is Road.
        rows(list);
        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(road, shadowOf(list).getResultIntent().getIntExtra("measureid", -1));

        list = open(DroidSavedMeasureListActivity.class, null);
        list.findViewById(R.id.ivbtn_back).performClick();
        // Back without a choice cancels the list.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    @Test
    public void settingsStoreTheUnitsAndTheListFollows() {
        store("Field", 1, 25000, 1, 1, 1, 2, 2, 2);
        store("Road", 2, 1500, 1, 1, 2, 2);
        Activity settings = open(DroidSettingActivity.class, null);
        TextView area = settings.findViewById(R.id.tv_area_units);
        TextView distance = settings.findViewById(R.id.tv_distance_units);
        // Before any choice the settings show metre units, and the list shows the stored values
        // unconverted.
        assertEquals("Square Meter (m²)", area.getText().toString());
        assertEquals("Meter (m)", distance.getText().toString());
        assertEquals(Arrays.asList("Field | Area: 25000.0 m²", "Road | Distance: 1500.0 m"),
                rows(open(DroidSavedMeasureListActivity.class, null)));

        // Area choice 0 is hectare and distance choice 1 is kilometre; a list opened afterwards
        // converts 25000 m² to 2.5 ha and 1500 m to 1.5 km.
        pick(settings, R.id.ll_area_units, 0);
        pick(settings, R.id.ll_distance_units, 1);
        assertEquals("Hectare (ha)", area.getText().toString());
        assertEquals("Kilo Meter (km)", distance.getText().toString());
        assertEquals("hectare", PreferenceManager.getAreaUnit());
        assertEquals("km", PreferenceManager.getDistanceUnit());
        assertEquals(Arrays.asList("Field | Area: 2.5 ha", "Road | Distance: 1.5 km"),
                rows(open(DroidSavedMeasureListActivity.class, null)));
    }

    static void pick(Activity settings, int row, int choice) {
        settings.findViewById(row).performClick();
        idle();
        // The settings dialogs are support-library AlertDialogs, so they are found through
        // ShadowDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
        idle();
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void deletingAMeasureRemovesItsRowAndPoints() {
        int field = store("Field", 1, 25000, 1, 1, 1, 2, 2, 2);
        int road = store("Road", 2, 1500, 1, 1, 2, 2);
        // Deleting removes both the row and its points, and leaves the other measure's two points
        // in place.
        db.deleteMeasure(field);
        assertEquals(Arrays.asList("Road | Distance: 1500.0 m"), rows(open(DroidSavedMeasureListActivity.class, null)));
        assertEquals(0, points(field).size());
        assertEquals(2, points(road).size());
    }

    @Test
    public void pointsKeepTheirOrderAndMidpointFlagsWhenReplaced() {
        int id = store("Field", 1, 25000, 1, 1, 1, 2, 2, 2);
        // Replacing swaps out the whole point list instead of adding to it: the three old points
        // give way to the four new ones in order, with their flags stored as 0 and 1.
        db.replacePolygonPoints(vertices(5, 5, 5, 6, 6, 6, 6, 5), id);
        assertEquals(Arrays.asList("5.0,5.0,0", "5.0,6.0,1", "6.0,6.0,0", "6.0,5.0,1"), points(id));
    }

    @Test
    public void searchCombinesTypeAndNameWithQuotesInTheName() {
        int field = store("O'Neil's field", 1, 100, 1, 1, 1, 2, 2, 2);
        store("O'Neil's road", 2, 100, 1, 1, 2, 2);
        // Type 1 with the name limits the match to the area, while type 0 matches both types; the
        // apostrophes in the query must not break the search.
        Cursor cursor = db.searchMeasurements(1, "O'Neil");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(field, cursor.getInt(0));
        assertEquals(2, db.searchMeasurements(0, "O'Neil").getCount());
    }

    @Test
    public void conversionsMatchTheUnitDefinitions() {
        // Each call converts exactly one unit's worth of the source unit, so the expected result
        // is always 1; the metric factors use a 1e-9 tolerance and the imperial ones 1e-4.
        assertEquals(1, UnitConverter.squareMetersToHectares(10000), 1e-9);
        assertEquals(1, UnitConverter.squareMetersToSquareKm(1e6), 1e-9);
        assertEquals(1, UnitConverter.squareMetersToAcres(4046.8564224), 1e-4);
        assertEquals(1, UnitConverter.squareMetersToSquareFeet(0.09290304), 1e-4);
        assertEquals(1, UnitConverter.squareMetersToSquareYards(0.83612736), 1e-4);
        assertEquals(1, UnitConverter.squareMetersToSquareMiles(2589988.110336), 1e-4);
        assertEquals(1, UnitConverter.metersToKilometers(1000), 1e-9);
        assertEquals(1, UnitConverter.metersToFeet(0.3048), 1e-4);
        assertEquals(1, UnitConverter.metersToYards(0.9144), 1e-4);
        assertEquals(1, UnitConverter.metersToMiles(1609.344), 1e-4);
    }
}
