/*
 * Shared fixture for the map-screen tests: open() builds DroidMapsActivity and captures its
 * GoogleMap, map fragment and toolbar, and every other helper assumes it has run. The touch
 * helpers turn LatLngs into screen points through the map's current projection and dispatch
 * MotionEvents to the fragment's frameLayout, idling the main looper after each gesture so posted
 * work and tap confirmation run. store and stored write and read MeasureDatabase directly, so
 * tests can seed measures before the screen opens and check what it saved afterwards. The toolbar,
 * dialog, unit and save-screen helpers each stand for one user action, followed by an idle.
 */
package com.garnolin.areacalculator;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolin.areacalculator.activity.DroidMapsActivity;
import com.garnolin.areacalculator.activity.DroidSaveMeasureActivity;
import com.garnolin.areacalculator.database.MeasureDatabase;
import com.garnolin.areacalculator.map.MySupportMapFragment;
import com.garnolin.areacalculator.map.PlaceInfo;
import com.garnolin.areacalculator.map.PolygonVertex;
import com.garnolin.areacalculator.utils.AdConfig;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.SphericalUtil;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives DroidMapsActivity as a user does: opened as HomeActivity's start button opens it, touches
 * dispatched to the map's surface at the screen points of LatLngs the tests choose, toolbar items,
 * buttons and dialogs clicked.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MapScreenTestBase {
    /**
     * The point openAtCentre looks at; the pixel sizes given for the triangle below hold only at
     * zoom 16 around it.
     */
    static final LatLng CENTRE = new LatLng(47.0, 8.0);
    // A triangle about 220 px a side at zoom 16 around CENTRE, inside the 320 x 414 px map view
    static final LatLng A = new LatLng(47.0016, 7.9979), B = new LatLng(47.0016, 8.0026), C = new LatLng(46.9982, 8.0002);

    /**
     * Kept so that tests can drive the lifecycle further after open(), such as destroy().
     */
    ActivityController<DroidMapsActivity> controller;
    DroidMapsActivity activity;
    GoogleMap map;
    MySupportMapFragment fragment;
    Toolbar toolbar;
    /**
     * Time of the current gesture's ACTION_DOWN; every later event reuses it, so the views see the
     * down, moves and up as one continuous gesture.
     */
    private long downTime;

    void open() {
        AdConfig.lastSavedName = null; // the last saved name, which the saved list searches first: a fresh process has none
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DroidMapsActivity.class);
        // setup() takes the activity through create, start and resume to a visible, laid-out
        // state, so the map fragment can be looked up straight after.
        controller = Robolectric.buildActivity(DroidMapsActivity.class, start).setup();
        activity = controller.get();
        fragment = (MySupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // The callback stores the map in the field; it is only dependable after the idle below has
        // let the callback run.
        fragment.getMapAsync(m -> map = m);
        idle(300);
        toolbar = activity.findViewById(R.id.toolbar);
        // Consuming that request here means later reads of started activities see only the
        // requests the test itself causes.
        shadowOf(activity).getNextStartedActivityForResult(); // without the location permission the map asks for it
    }

    /** Open the map looking at CENTRE at zoom 16. */
    void openAtCentre() {
        open();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTRE, 16));
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything due in that span, including
        // delayed posts such as tap confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    Point screen(LatLng p) {
        // Uses the map's current projection, so the point changes whenever the camera moves.
        return map.getProjection().toScreenLocation(p);
    }

    /** Where a touch at p's screen point lands on the map. */
    LatLng touched(LatLng p) {
        // Goes through integer pixels, so the result can differ slightly from p; tests compare
        // against touched() when the exact point a tap stored matters.
        return map.getProjection().fromScreenLocation(screen(p));
    }

    private void touch(int action, float x, float y) {
        // Fails the test early when a chosen point is off the map view, since an event outside the
        // view would otherwise still be dispatched.
        assertTrue("touch on the map view", x >= 0 && y >= 0 && x < fragment.frameLayout.getWidth() && y < fragment.frameLayout.getHeight());
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // Zero meta state; the event is recycled after dispatch because obtain() takes it from a
        // shared pool.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        fragment.frameLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger's tap at p, then the pause after which the single tap is confirmed. */
    void tap(LatLng p) {
        Point s = screen(p);
        touch(MotionEvent.ACTION_DOWN, s.x, s.y);
        // The 50 ms hold keeps the touch a tap rather than a long press.
        idle(50);
        touch(MotionEvent.ACTION_UP, s.x, s.y);
        // 400 ms is longer than the platform's 300 ms double-tap timeout, so the single tap is
        // confirmed before the test reads the result.
        idle(400);
    }

    /** A finger put down at from and moved in 20 px steps to to, then lifted. */
    void drag(Point from, Point to) {
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        // The step count is the larger axis distance over 20, rounded up: a move of 50 px across
        // and 110 px down gives ceil(110 / 20) = 6 steps; equal points give 0 steps, so only the
        // down and the up are sent.
        int steps = (int) Math.ceil(Math.max(Math.abs(to.x - from.x), Math.abs(to.y - from.y)) / 20.0);
        for (int i = 1; i <= steps; i++) {
            idle(16);
            // Interpolates linearly, so the last step lands exactly on to.
            touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / (float) steps, from.y + (to.y - from.y) * i / (float) steps);
        }
        touch(MotionEvent.ACTION_UP, to.x, to.y);
        idle(400);
    }

    void menu(int itemId) {
        // An item that is not shown fails here with a clear message, rather than
        // performIdentifierAction quietly doing nothing.
        assertTrue("toolbar item shown", toolbar.getMenu().findItem(itemId) != null);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle(300);
    }

    void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle(300);
    }

    String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The latest platform AlertDialog: its message, then a click on the given button. */
    static void answer(String message, int button) {
        // Finds only platform AlertDialogs; the support-library dialogs are read through
        // ShadowDialog in pickUnit instead.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle(300);
    }

    /** The save screen the map opened for its result: the user types name and saves. */
    void saveAs(String name) {
        // Takes the next pending for-result request, so an earlier request left unconsumed would
        // be picked up instead of the save screen's.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DroidSaveMeasureActivity.class.getName(), request.intent.getComponent().getClassName());
        DroidSaveMeasureActivity save = Robolectric.buildActivity(DroidSaveMeasureActivity.class, request.intent).setup().get();
        ((TextView) save.findViewById(R.id.ed_measure_name)).setText(name);
        save.findViewById(R.id.ivbtn_save).performClick();
        assertTrue(save.isFinishing());
        // The save screen's own result code and intent are handed back to the map, as the system
        // does when that screen finishes.
        shadowOf(activity).receiveResult(request.intent, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        idle(400);
    }

    /** The one polygon on the map (the editor's outline or a stored area). */
    Polygon onlyPolygon() {
        // Reads the map's polygon list directly; exactly one polygon must exist.
        assertEquals(1, map.polygons.size());
        return map.polygons.get(0);
    }

    static void assertNear(LatLng expected, LatLng actual) {
        // 1e-9 degrees is about a tenth of a millimetre on the ground, so points read back from
        // the database's text columns still compare as equal.
        assertEquals("latitude", expected.latitude, actual.latitude, 1e-9);
        assertEquals("longitude", expected.longitude, actual.longitude, 1e-9);
    }

    static void assertNear(List<LatLng> expected, List<LatLng> actual) {
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) assertNear(expected.get(i), actual.get(i));
    }

    /** Every second point of an editor's outline is the great-circle midpoint of its two neighbours. */
    static void assertMidpointsBetween(List<LatLng> outline) {
        // Checks indices 1, 3 and 5 of a six-point outline: 1 lies between 0 and 2, 3 between 2
        // and 4, and 5 between 4 and 0, where the modulo wraps the last neighbour back to the
        // start.
        for (int i = 1; i + 1 <= outline.size(); i += 2) {
            LatLng before = outline.get(i - 1), after = outline.get((i + 1) % outline.size());
            assertNear(mid(before, after), outline.get(i));
        }
    }

    /** The floating menu's + button expands it; then its area or distance button. */
    void start(int button) {
        ViewGroup menu = activity.findViewById(R.id.floating_menu);
        View action = activity.findViewById(button);
        // The action's parent stays hidden until the floating menu's last child, the + button, is
        // clicked.
        assertEquals(View.GONE, ((View) action.getParent()).getVisibility());
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, ((View) action.getParent()).getVisibility());
        action.performClick();
        idle(300);
        // Once an action is chosen, the whole floating menu is hidden.
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** The unit button's dialog: the user picks the unit at position. */
    void pickUnit(int position) {
        click(R.id.ivbtn_edit_measure);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the list item at position selects the unit, and the dialog must close itself
        // afterwards.
        dialog.getListView().performItemClick(null, position, position);
        idle(300);
        assertFalse(dialog.isShowing());
    }

    static double number(String shown) {
        // Returns the second space-separated word, so "Area: 12.5 m²" gives 12.5; text without a
        // space throws an ArrayIndexOutOfBoundsException.
        return Double.parseDouble(shown.split(" ")[1]);
    }

    static LatLng mid(LatLng a, LatLng b) {
        // The point halfway along the great circle from a to b.
        return SphericalUtil.interpolate(a, b, 0.5);
    }

    /** Stored before the screen opens, as the save step stores them: the row, then its points. */
    int store(String name, int type, List<LatLng> points) {
        MeasureDatabase db = new MeasureDatabase(RuntimeEnvironment.getApplication());
        PlaceInfo info = new PlaceInfo();
        info.setName(name);
        info.setMapType(4);
        info.setMeasureType(type);
        // The value is computed from the same points that will be drawn, as square metres for type
        // 1 and metres otherwise, and turned into text by string concatenation.
        info.setValue("" + (type == 1 ? SphericalUtil.computeArea(points) : SphericalUtil.computeLength(points)));
        info.setUnitType(type == 1 ? "square meter" : "meter");
        info.setPerimeter("0");
        info.setZoomLevel("16.0");
        db.insertMeasure(info);
        // The points are linked by the id just given to the row, so the row insert must come
        // first.
        int id = db.getLastMeasureId();
        ArrayList<PolygonVertex> vertices = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            PolygonVertex vertex = new PolygonVertex();
            vertex.position = points.get(i);
            // For an area, the odd indices are the midpoints, matching the corner and midpoint
            // alternation of FIELD; a line has no midpoints.
            vertex.midpoint = type == 1 && i % 2 == 1;
            vertices.add(vertex);
        }
        db.insertPolygonPoints(vertices, id);
        return id;
    }

    List<LatLng> stored(int id) {
        Cursor cursor = new MeasureDatabase(activity).getPolygons(id);
        List<LatLng> points = new ArrayList<>();
        while (cursor.moveToNext()) points.add(new LatLng(Double.parseDouble(cursor.getString(1)), Double.parseDouble(cursor.getString(2))));
        return points;
    }
}
