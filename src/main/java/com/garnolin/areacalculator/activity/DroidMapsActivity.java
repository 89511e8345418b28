/*
 * Runs the map screen where the user draws area polygons or distance lines, saves them, and
 * reopens saved ones to view, edit or delete them. Raw map touches arrive through the fragment's
 * drag listener in MapTouchHandler. That handler feeds a gesture detector for taps and passes
 * down, move and up events to the live PolygonEditor or MapMeasurer, chosen by measureType. Saved
 * measures are drawn by redrawSavedMeasures from DeviceUtils.measurements after
 * AreaLoader.loadAreas runs, while MeasureDatabase writes run in 100 ms delayed runnables once the
 * save, list and edit flows return. The fields mode, measureType, selectedMeasureId and isEditing,
 * together with the static DeviceUtils.currentMeasurement, make up the screen state, and most
 * exits restore it by calling showMapMenu and then resetMeasureState.
 */
package com.garnolin.areacalculator.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.database.MeasureDatabase;
import com.garnolin.areacalculator.drawerview.BaseActivity;
import com.garnolin.areacalculator.drawerview.GlobalMenu;
import com.garnolin.areacalculator.floatbutton.FloatButtonController;
import com.garnolin.areacalculator.floatbutton.FloatingActionButton;
import com.garnolin.areacalculator.floatbutton.FloatingActionsMenu;
import com.garnolin.areacalculator.map.AreaLoader;
import com.garnolin.areacalculator.map.DragFrameLayout;
import com.garnolin.areacalculator.map.MapMeasurer;
import com.garnolin.areacalculator.map.MySupportMapFragment;
import com.garnolin.areacalculator.map.PlaceInfo;
import com.garnolin.areacalculator.map.PolygonEditor;
import com.garnolin.areacalculator.map.PolygonVertex;
import com.garnolin.areacalculator.map.UnitConverter;
import com.garnolin.areacalculator.utils.DeviceUtils;
import com.garnolin.areacalculator.utils.PreferenceManager;

import java.util.ArrayList;

/**
 * The activity is passed as both of the last two constructor arguments when a PolygonEditor or
 * MapMeasurer is created, so those editors can call back into it, for example to show a
 * measurement.
 */
public class DroidMapsActivity extends BaseActivity implements OnMapReadyCallback, GlobalMenu.HeaderClickListener, FloatButtonController {
    /**
     * Minimum finger travel, in the same pixel units as MotionEvent.getX/getY, measured from
     * touchDownX/touchDownY before ACTION_MOVE events are forwarded to the live editor.
     */
    private final float touchSlop = 10;
    private GoogleMap googleMap;
    /**
     * Set from builder.show() in the two unit dialogs so that their item click handlers can
     * dismiss whichever dialog is open.
     */
    Dialog unitDialog;
    /**
     * The toolbar's menu is swapped between map_menu, savemeasure_menu, editmeasure_menu and
     * editsavemeasure_menu as the screen changes state.
     */
    Toolbar toolbar2;
    /**
     * Receives every event that MapTouchHandler sees; only confirmed single taps are acted on,
     * through SingleTapListener.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Screen position of the most recent ACTION_DOWN, used as the origin for the slop test on
     * ACTION_MOVE.
     */
    private float touchDownX, touchDownY;


    /**
     * One shared instance of each listener, attached to its view in setupViews.
     */
    View.OnClickListener areaButtonListener = new AreaButtonListener();
    View.OnClickListener unitPickerListener = new UnitPickerClickListener();
    View.OnClickListener deletePointListener = new DeletePointListener();
    View.OnClickListener distanceButtonListener = new DistanceButtonListener();


    /**
     * True while a saved measure's geometry is open in an editor; redrawSavedMeasures then leaves
     * out the saved copy whose id is selectedMeasureId, because the editor draws it instead.
     */
    boolean isEditing = false;
    /**
     * Armed by requestLocation just before it calls moveCameraToLocation, which clears it; the
     * camera moves only while the flag is set.
     */
    boolean awaitingLocation = false;
    /**
     * The latest listener registered for each provider, kept so the next lookup and onDestroy can
     * unregister it.
     */
    LocationListener networkListener, gpsListener;

    /**
     * A tap on the drawer header only closes the drawer.
     */
    @Override
    public void onGlobalMenuHeaderClick(View header) {
        drawerLayout.closeDrawer(Gravity.START);
    }


    /**
     * Toggled by the toolbar's area and distance items; while false, redrawSavedMeasures skips
     * saved measures of that kind and the menu item shows no arrow icon.
     */
    boolean areaEnabled = true;
    boolean distanceEnabled = true;

    /**
     * The live editors, created by the floating buttons or by loadMeasureForEditing; when a button
     * creates one, it nulls the other, and resetMeasureState nulls both.
     */
    MapMeasurer distanceMeasurer = null;
    PolygonEditor areaMeasurer = null;

    /**
     * The order must match the switch in showAreaUnitDialog and the indexes in
     * loadUnitPreferences: 0 is hectare, 1 acre, 2 square meter, 3 square km, 4 square feet, 5
     * square yard and 6 square mile. The appendSquareSuffix calls run during field initialisation
     * and read no fields, so "km" becomes "km²" here.
     */
    CharSequence[] areaUnitNames = new CharSequence[]{"Hectare (ha)", "Acre (ac)", "Square Meter (m²)", "Square Kilometer (" + appendSquareSuffix("km") + ")", "Square Feet (" + appendSquareSuffix("ft") + ")", "Square Yard (" + appendSquareSuffix("yd") + ")", "Square Mile (" + appendSquareSuffix("mi") + ")"};
    /**
     * The order matches the cases in showDistanceUnitDialog and loadUnitPreferences: 0 meter, 1
     * km, 2 feet, 3 yard and 4 mile.
     */
    CharSequence[] distanceUnitNames = new CharSequence[]{"Meter (m)", "Kilo Meter (km)", "Feet (ft)", "Yard (yd)", "Mile (mi)"};


    /**
     * Request code for the place search; onActivityResult also handles 98 for the saved-measure
     * list and 99 for the save screen.
     */
    int placeRequestCode = 1;

    /**
     * Item checked when a unit dialog opens, refreshed from the stored preference by
     * loadUnitPreferences before each dialog.
     */
    int areaUnitIndex = 0;
    /**
     * Set to 99 by showMapMenu for the plain map, and to 1 by showSaveMenu, showEditMenu and the
     * floating buttons; onBackPressed uses it to decide between leaving the screen and leaving a
     * mode.
     */
    int mode = 99;
    /**
     * 0 means no live measurement, 1 means area through areaMeasurer, and 2 means distance through
     * distanceMeasurer; every tap, touch, marker and unit handler dispatches on this value.
     */
    int measureType = 0;
    int distanceUnitIndex = 0;
    /**
     * Id of the saved measure currently selected, or -1 for none; it is set by tapping a saved
     * area on the map or by picking one from the saved list.
     */
    int selectedMeasureId = -1;

    /**
     * Back unwinds one layer at a time: first an open floating menu, then an open drawer, then any
     * measuring, selection or editing mode, and only on the plain map does it start HomeActivity
     * and finish.
     */
    @Override
    public void onBackPressed() {

        if (((FloatingActionsMenu) findViewById(R.id.floating_menu)).isOpen()) {
            ((FloatingActionsMenu) findViewById(R.id.floating_menu)).collapse();
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        if (mode != 99) {
            isEditing = false;
            selectedMeasureId = -1;
            DeviceUtils.currentMeasurement = null;

            // redrawSavedMeasures draws 100 ms later, so resetMeasureState below has already
            // nulled the editors by then and the abandoned live drawing is not put back.
            redrawSavedMeasures();


            showMapMenu();
            resetMeasureState();
        } else {
            startActivity(new Intent(DroidMapsActivity.this, HomeActivity.class));
            finish();
        }
    }


    /**
     * Clears the static measure state left from an earlier visit, checks Play services, and wires
     * the map fragment's async callback and touch listener before the toolbar and buttons are set
     * up.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);

        DeviceUtils.currentMeasurement = null;
        // Starts empty; it is filled when redrawSavedMeasures has AreaLoader load the saved areas.
        DeviceUtils.measurements = new ArrayList<>();
        selectedMeasureId = -1;

        // If Play services are unavailable, the store page for them opens through the market
        // scheme first, with the web page as a fallback when no app handles that scheme, and the
        // activity is finished.
        if (!checkPlayServices()) {
            Toast.makeText(this.getApplicationContext(), " Update  or Install Google Play Service...", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));  // Start Update play service app directly
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(i);   //  market activity
            } catch (ActivityNotFoundException anfe) {      //  http play store
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
            }
            finish();
        }
        MySupportMapFragment f = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later, so googleMap stays null until then, and code that touches the
        // map assumes it has run.
        f.getMapAsync(this);
        gestureDetector = new GestureDetectorCompat(this, new SingleTapListener());

        // The custom fragment reports raw touch events to MapTouchHandler, which is the single
        // entry point for drag, press and tap handling on the map.
        f.setDragListener(new MapTouchHandler());


        setupViews();
    }

    /**
     * Attaches the toolbar menu listener and the click listeners for the floating buttons, the
     * location button, the unit button and the delete button.
     */
    private void setupViews() {
        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        toolbar2.inflateMenu(R.menu.map_menu);
        toolbar2.setOnMenuItemClickListener(new ToolbarMenuListener());

        // Handle FloatingActionsMenu events.
        FloatingActionButton distanceButton = (FloatingActionButton) findViewById(R.id.action_a);
        FloatingActionButton areaButton = (FloatingActionButton) findViewById(R.id.action_b);

        distanceButton.setOnClickListener(this.distanceButtonListener);
        areaButton.setOnClickListener(this.areaButtonListener);

        ImageButton location = (ImageButton) findViewById(R.id.btn_location);

        location.setOnClickListener(new LocationButtonListener());


        // This button opens the unit picker through UnitPickerClickListener and does not start
        // geometry editing.
        ImageButton edit = (ImageButton) findViewById(R.id.ivbtn_edit_measure);
        edit.setOnClickListener(this.unitPickerListener);


        ImageButton del = (ImageButton) findViewById(R.id.ivbtn_delete_marker);

        del.setOnClickListener(this.deletePointListener);


    }

    /**
     * Resets all four map-type items to black titles and their plain icons; updateMapTypeIcon
     * calls this first and then highlights the current type, so only that type appears selected.
     */
    private void updateMapMenuIcons() {
        // change the menu and set color to black
        Menu menu = toolbar2.getMenu();

        MenuItem normal = menu.findItem(R.id.action_normalmap);
        SpannableString s = new SpannableString(getResources().getString(R.string.map_normal));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        normal.setTitle(s);
        normal.setIcon(getResources().getDrawable(R.drawable.ic_normal));


        MenuItem sat = menu.findItem(R.id.action_satelitemap);
        s = new SpannableString(getResources().getString(R.string.map_satelite));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        sat.setTitle(s);
        sat.setIcon(getResources().getDrawable(R.drawable.ic_satellite));


        MenuItem ter = menu.findItem(R.id.action_terrianmap);
        s = new SpannableString(getResources().getString(R.string.map_terrian));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        ter.setTitle(s);
        ter.setIcon(getResources().getDrawable(R.drawable.ic_terrain));


        MenuItem hyb = menu.findItem(R.id.action_hybridmap);
        s = new SpannableString(getResources().getString(R.string.map_hybrid));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        hyb.setTitle(s);
        hyb.setIcon(getResources().getDrawable(R.drawable.ic_hybrid));

    }

    /**
     * Opens the selected saved measure for geometry editing. It needs selectedMeasureId and
     * DeviceUtils.currentMeasurement to be set already. isEditing is set before the redraw so the
     * saved copy is left off the map. Any exception is caught and dropped, which leaves the screen
     * partly switched.
     */
    @SuppressLint("WrongConstant")
    private void loadMeasureForEditing() {
        try {
            findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            isEditing = true;
            setDrawerLocked(true);

            // The redraw runs 100 ms later, after the editor below exists, so that pass also calls
            // the new editor's own drawing method.
            redrawSavedMeasures();

            ArrayList<PolygonVertex> points = new ArrayList<>();
            MeasureDatabase measureDB = new MeasureDatabase(DroidMapsActivity.this);
            Cursor cr = measureDB.getPolygons(selectedMeasureId);

            // Each row gives the latitude in column 1 and the longitude in column 2 as strings,
            // and column 3 equal to "1" flags a midpoint vertex; an empty cursor yields an empty
            // vertex list.
            if (cr.moveToFirst()) {
                do {
                    PolygonVertex vertex = new PolygonVertex();
                    vertex.position = new LatLng(Double.parseDouble(cr.getString(1)), Double.parseDouble(cr.getString(2)));
                    vertex.midpoint = cr.getString(3).equals("1");
                    points.add(vertex);
                } while (cr.moveToNext());
            }
            cr.close();
            measureDB.close();

            // Type 1 opens a PolygonEditor and type 2 a MapMeasurer, and measureType is set to
            // match so that touches and taps reach the new editor.
            if (DeviceUtils.currentMeasurement.type == 1) {
                areaMeasurer = new PolygonEditor(googleMap, DroidMapsActivity.this, DroidMapsActivity.this);
                measureType = 1;
                areaMeasurer.setVertices(points);
            } else if (DeviceUtils.currentMeasurement.type == 2) {
                distanceMeasurer = new MapMeasurer(googleMap, DroidMapsActivity.this, DroidMapsActivity.this);
                measureType = 2;
                distanceMeasurer.setPoints(points);
            }
            Toast.makeText(getApplicationContext(), "Tap to point for Edit", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {

        }
    }

    /**
     * A result of zero counts as available; any other code shows Play services' own error dialog
     * for that code and returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode == 0) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();
            return false;
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; Yes opens the system location
     * source settings and No just cancels.
     */
    private void showGpsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        startActivity(new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Switches all five built-in map controls together; onMapReady calls this with false.
     */
    private void setUiSettingsEnabled(boolean b) {
        googleMap.getUiSettings().setZoomControlsEnabled(b);
        googleMap.getUiSettings().setMyLocationButtonEnabled(b);
        googleMap.getUiSettings().setMapToolbarEnabled(b);
        googleMap.getUiSettings().setRotateGesturesEnabled(b);
        googleMap.getUiSettings().setCompassEnabled(b);
    }

    /**
     * Sets the map type to either normal, hybrid, satellite, or terrain
     */
    private void setMapType(int mapType) {
        // Does nothing before onMapReady; otherwise it changes the map and highlights the matching
        // toolbar item.
        if (googleMap != null) {
            googleMap.setMapType(mapType);
            updateMapTypeIcon();
        }
    }

    /**
     * Returns true when location may be used right away. On Android M and later without fine
     * location, it requests the permission with code 99 and returns false, and
     * onRequestPermissionsResult then calls requestLocation again if access is granted. Below M it
     * returns true without checking permissionState.
     */
    boolean checkLocationPermission() {
        int versionCode = Build.VERSION.SDK_INT;

        int permissionState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        boolean denied = permissionState != PackageManager.PERMISSION_GRANTED;

        if (versionCode >= Build.VERSION_CODES.M) {
            if (!denied) return true;

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            return false;
        }
        return true;
    }

    /**
     * Appends a superscript two, so "ft" becomes "ft²".
     */
    public String appendSquareSuffix(String suffix) {
        return suffix + "²";
    }

    /**
     * Shows a value for DeviceUtils.currentMeasurement, which must be non-null. The value is taken
     * as square meters for an area and as meters for a distance, then converted to the unit stored
     * in PreferenceManager. For example, 5000 with the "hectare" preference becomes "Area: " plus
     * squareMetersToHectares(5000) plus " ha". A preference string that matches no branch leaves
     * the text unchanged.
     */
    @SuppressLint("WrongConstant")
    public void showMeasurement(double value) {
        findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);

        findViewById(R.id.tv_measure_name).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_measure_name)).setText("" + DeviceUtils.currentMeasurement.name);


        // The branch follows the measurement's own type, not measureType, so a saved measure shown
        // without a live editor still picks the right unit list.
        if (DeviceUtils.currentMeasurement.type == 1) {
            if (PreferenceManager.getAreaUnit().equals("square meter")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + value + " " + appendSquareSuffix("m"));
            } else if (PreferenceManager.getAreaUnit().equals("square km")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToSquareKm(value) + " " + appendSquareSuffix("km") + "");
            } else if (PreferenceManager.getAreaUnit().equals("square feet")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToSquareFeet(value) + " " + appendSquareSuffix("ft") + "");
            } else if (PreferenceManager.getAreaUnit().equals("square yard")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToSquareYards(value) + " " + appendSquareSuffix("yd") + "");
            } else if (PreferenceManager.getAreaUnit().equals("square mile")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToSquareMiles(value) + " " + appendSquareSuffix("mi") + "");
            } else if (PreferenceManager.getAreaUnit().equals("hectare")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToHectares(value) + " ha");
            } else if (PreferenceManager.getAreaUnit().equals("acre")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToAcres(value) + " ac");
            }
        } else if (DeviceUtils.currentMeasurement.type == 2) {
            if (PreferenceManager.getDistanceUnit().equals("meter")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + value + " m");
            } else if (PreferenceManager.getDistanceUnit().equals("km")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + UnitConverter.metersToKilometers(value) + " km");
            } else if (PreferenceManager.getDistanceUnit().equals("feet")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + UnitConverter.metersToFeet(value) + " ft");
            } else if (PreferenceManager.getDistanceUnit().equals("yard")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + UnitConverter.metersToYards(value) + " yd");
            } else if (PreferenceManager.getDistanceUnit().equals("mile")) {
                ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + UnitConverter.metersToMiles(value) + " mi");
            }
        }
    }

    /**
     * Acts only when requestLocation has armed awaitingLocation. It centres the camera at once and
     * then animates the zoom to four levels below the map's maximum, so a maximum of 21 gives zoom
     * 17.
     */
    public void moveCameraToLocation(Location location) {
        if (awaitingLocation) {
            awaitingLocation = false;

            // Move camera to that position.
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLng(
                            new LatLng(location.getLatitude(), location.getLongitude())
                    )
            );

            googleMap.animateCamera(CameraUpdateFactory.zoomTo(googleMap.getMaxZoomLevel() - 4f));
        }
    }

    /**
     * Stores the map, sets hybrid type, turns off the built-in controls, centres on the user's
     * location, draws the saved measures, and installs the map and marker click handlers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            finish();
            // Could not get map.
            return;
        }
        this.googleMap = googleMap;


        setMapType(GoogleMap.MAP_TYPE_HYBRID);

        setUiSettingsEnabled(false);

        requestLocation();
        // clear only removes overlays, so the camera move made by requestLocation above is kept.
        googleMap.clear();
        redrawSavedMeasures();

        // A tap on empty map deselects any selected marker in the live editor.
        this.googleMap.setOnMapClickListener(new MapClickListener());
        this.googleMap.setOnMarkerClickListener(new MarkerClickConsumer());

        // Selects the tapped marker in the live editor; returning false lets the map also run its
        // default marker handling.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (measureType == 1) {
                    areaMeasurer.setSelectedMarker(marker, true);
                } else if (measureType == 2) {
                    distanceMeasurer.selectMarker(marker, true);
                }
                return false;
            }
        });
    }

    /**
     * Switches to the measuring toolbar: mode becomes 1, the floating menu is hidden and
     * savemeasure_menu is inflated. The freshly inflated items start from their XML state, so the
     * map-type highlight and the area and distance arrow icons are applied again.
     */
    @SuppressLint("WrongConstant")
    void showSaveMenu() {
        mode = 1;
        findViewById(R.id.floating_menu).setVisibility(View.GONE);
        toolbar2.getMenu().clear();
        toolbar2.inflateMenu(R.menu.savemeasure_menu);

        updateMapTypeIcon();

        if (areaEnabled) {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
        }

        if (distanceEnabled) {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
        }
    }

    /**
     * The common return point to the plain map: mode 99, drawer unlocked, delete and value panels
     * hidden, scroll and zoom gestures back on, floating menu shown and map_menu restored. It
     * leaves measureType and the editors alone, so callers follow it with resetMeasureState when
     * they end a measurement.
     */
    @SuppressLint("WrongConstant")
    void showMapMenu() {
        mode = 99;

        setDrawerLocked(false);

        findViewById(R.id.ll_delete_marker).setVisibility(View.GONE);

        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);

        findViewById(R.id.floating_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_show_area).setVisibility(View.GONE);
        toolbar2.getMenu().clear();
        toolbar2.inflateMenu(R.menu.map_menu);
        updateMapTypeIcon();

        if (areaEnabled) {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
        }

        if (distanceEnabled) {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
        }
    }

    /**
     * Used when a saved measure is selected for viewing: it drops both editors, sets mode to 1 and
     * shows editmeasure_menu, leaving measureType unchanged.
     */
    @SuppressLint("WrongConstant")
    void showEditMenu() {
        areaMeasurer = null;
        distanceMeasurer = null;
        mode = 1;
        findViewById(R.id.floating_menu).setVisibility(View.GONE);
        toolbar2.getMenu().clear();
        toolbar2.inflateMenu(R.menu.editmeasure_menu);
        updateMapTypeIcon();


        if (areaEnabled) {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
        }

        if (distanceEnabled) {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
        }
    }


    /**
     * Returning true marks the click as handled, so the map runs no default marker behaviour.
     */
    class MarkerClickConsumer implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            return true;
        }
    }

    /**
     * The chosen measure comes back through onActivityResult under request code 98.
     */
    public void openSavedMeasures() {
        showMapMenu();

        Intent intent = new Intent(DroidMapsActivity.this, DroidSavedMeasureListActivity.class);
        startActivityForResult(intent, 98);
    }

    public void openSettings() {

        showMapMenu();
        Intent intent = new Intent(DroidMapsActivity.this, DroidSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Redraws the value line after a unit change. With a saved measure selected, it takes the
     * value from the live area editor, else the live distance editor, else the stored areaText
     * parsed as a double, and passes it to showMeasurement. With nothing selected, it shows only
     * the live measurement, without a name, and needs the editor for measureType to be non-null.
     */
    @SuppressLint("WrongConstant")
    public void refreshUnitDisplay() {
        if (selectedMeasureId != -1) {
            showMeasurement(((areaMeasurer != null) ? areaMeasurer.getArea() : (distanceMeasurer != null) ? distanceMeasurer.getLength() : Double.parseDouble(DeviceUtils.currentMeasurement.areaText)));
        } else {
            findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_measure_name).setVisibility(View.GONE);


            if (measureType == 1) {
                if (PreferenceManager.getAreaUnit().equals("square meter")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + areaMeasurer.getArea() + " " + appendSquareSuffix("m"));
                } else if (PreferenceManager.getAreaUnit().equals("square km")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToSquareKm(areaMeasurer.getArea()) + " " + appendSquareSuffix("km") + "");
                } else if (PreferenceManager.getAreaUnit().equals("square feet")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToSquareFeet(areaMeasurer.getArea()) + " " + appendSquareSuffix("ft") + "");
                } else if (PreferenceManager.getAreaUnit().equals("square yard")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToSquareYards(areaMeasurer.getArea()) + " " + appendSquareSuffix("yd") + "");
                } else if (PreferenceManager.getAreaUnit().equals("square mile")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToSquareMiles(areaMeasurer.getArea()) + " " + appendSquareSuffix("mi") + "");
                } else if (PreferenceManager.getAreaUnit().equals("hectare")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToHectares(areaMeasurer.getArea()) + " ha");
                } else if (PreferenceManager.getAreaUnit().equals("acre")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Area: " + UnitConverter.squareMetersToAcres(areaMeasurer.getArea()) + " ac");
                }
            } else if (measureType == 2) {
                if (PreferenceManager.getDistanceUnit().equals("meter")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + distanceMeasurer.getLength() + " m");
                } else if (PreferenceManager.getDistanceUnit().equals("km")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + UnitConverter.metersToKilometers(distanceMeasurer.getLength()) + " km");
                } else if (PreferenceManager.getDistanceUnit().equals("feet")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + UnitConverter.metersToFeet(distanceMeasurer.getLength()) + " ft");
                } else if (PreferenceManager.getDistanceUnit().equals("yard")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + UnitConverter.metersToYards(distanceMeasurer.getLength()) + " yd");
                } else if (PreferenceManager.getDistanceUnit().equals("mile")) {
                    ((TextView) findViewById(R.id.tv_area_display)).setText("Distance: " + UnitConverter.metersToMiles(distanceMeasurer.getLength()) + " mi");
                }
            }
        }
    }

    /**
     * Sets the correct map type icon in the action bar.
     */
    public void updateMapTypeIcon() {
        // Can be reached before the map is ready or while the toolbar has no menu, and then does
        // nothing.
        if (googleMap == null || toolbar2.getMenu() == null) {
            return;
        }
        // Each branch first resets every item and then gives the current type a colorPrimary title
        // and its pressed icon; a map type outside these four highlights nothing.
        if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            updateMapMenuIcons();
            MenuItem normal = toolbar2.getMenu().findItem(R.id.action_normalmap);
            SpannableString s = new SpannableString(getResources().getString(R.string.map_normal));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
            normal.setTitle(s);
            normal.setIcon(getResources().getDrawable(R.drawable.map_normal_pressed));
        } else if (googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
            updateMapMenuIcons();
            MenuItem satellite = toolbar2.getMenu().findItem(R.id.action_satelitemap);
            SpannableString s = new SpannableString(getResources().getString(R.string.map_satelite));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
            satellite.setTitle(s);
            satellite.setIcon(getResources().getDrawable(R.drawable.map_satelite_pressed));
        } else if (googleMap.getMapType() == GoogleMap.MAP_TYPE_TERRAIN) {
            updateMapMenuIcons();
            MenuItem satellite = toolbar2.getMenu().findItem(R.id.action_terrianmap);
            SpannableString s = new SpannableString(getResources().getString(R.string.map_terrian));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
            satellite.setTitle(s);
            satellite.setIcon(getResources().getDrawable(R.drawable.map_terrian_pressed));
        } else if (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
            updateMapMenuIcons();
            MenuItem satellite = toolbar2.getMenu().findItem(R.id.action_hybridmap);
            SpannableString s = new SpannableString(getResources().getString(R.string.map_hybrid));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
            satellite.setTitle(s);
            satellite.setIcon(getResources().getDrawable(R.drawable.map_hybrid_pressed));
        }
    }

    public void openPrivacyPolicy() {
        showMapMenu();
        Intent intent = new Intent(DroidMapsActivity.this, DroidPrivacyPolicyActivity.class);
        startActivity(intent);
    }

    /**
     * With measureType at 0, a press on the map falls through to the saved-area hit test in
     * MapTouchHandler instead of reaching an editor.
     */
    void resetMeasureState() {
        measureType = 0;
        areaMeasurer = null;
        distanceMeasurer = null;
    }

    /**
     * Handles the results of the place search, the save screen (99) and the saved list (98).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any cancelled result from the place search, the saved list or the save screen first
        // drops the selection and the live measurement and returns to the idle map menu, before
        // the request-code branches run.
        if (resultCode == RESULT_CANCELED) {
            selectedMeasureId = -1;
            DeviceUtils.currentMeasurement = null;

            redrawSavedMeasures();


            showMapMenu();
            resetMeasureState();
        }

        // search
        if (requestCode == placeRequestCode) {
            if (resultCode == RESULT_OK) {
                googleMap.moveCamera(
                        CameraUpdateFactory.newLatLng(
                                PlaceAutocomplete.getPlace(this, data).getLatLng()));

                googleMap.animateCamera(CameraUpdateFactory.zoomTo(googleMap.getMaxZoomLevel() - 4f));
            }
        } else if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                showMapMenu();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // A measureid other than -1 in the result means an existing measure, which
                        // is renamed and the selection cleared; -1 means the live measurement is
                        // stored as a new measure.
                        if (data.getIntExtra("measureid", -1) != -1) {
                            try {
                                MeasureDatabase meadb = new MeasureDatabase(DroidMapsActivity.this);
                                meadb.renameMeasure("" + data.getStringExtra("measurename"), data.getIntExtra("measureid", -1));

                                selectedMeasureId = -1;
                                DeviceUtils.currentMeasurement = null;

                                redrawSavedMeasures();


                                showMapMenu();
                                resetMeasureState();

                                meadb.close();
                            } catch (Exception ex) {
                                resetMeasureState();
                            }
                        } else {
                            try {
                                MeasureDatabase meadb = new MeasureDatabase(DroidMapsActivity.this);

                                // The stored value stays in square meters or meters, with the
                                // current unit preference and perimeter beside it; the camera zoom
                                // is saved so that picking the measure from the list later reopens
                                // it at that zoom.
                                PlaceInfo pinfo = new PlaceInfo();
                                pinfo.setName("" + data.getStringExtra("measurename"));
                                pinfo.setMapType(googleMap.getMapType());
                                pinfo.setMeasureType(measureType);
                                if (measureType == 1) {
                                    pinfo.setValue("" + areaMeasurer.getArea());
                                    pinfo.setUnitType(PreferenceManager.getAreaUnit());
                                    pinfo.setPerimeter("" + areaMeasurer.getPerimeter());
                                } else if (measureType == 2) {
                                    pinfo.setValue("" + distanceMeasurer.getLength());
                                    pinfo.setUnitType(PreferenceManager.getDistanceUnit());
                                    pinfo.setPerimeter("" + distanceMeasurer.getPerimeter());
                                }
                                pinfo.setZoomLevel("" + googleMap.getCameraPosition().zoom);
                                meadb.insertMeasure(pinfo);

                                // The vertices are linked to the measure row by the last inserted
                                // id, so insertMeasure has to run before this lookup.
                                int maxid = meadb.getLastMeasureId();

                                if (measureType == 1) {
                                    ArrayList<PolygonVertex> vertices = areaMeasurer.getVertices();

                                    meadb.insertPolygonPoints(vertices, maxid);
                                } else if (measureType == 2) {
                                    ArrayList<PolygonVertex> vertices = distanceMeasurer.getMarkers();

                                    meadb.insertPolygonPoints(vertices, maxid);
                                }

                                // Ending the live measurement before the redraw means the new
                                // measure is drawn once, from the reloaded saved data, and not
                                // also by the dropped editor.
                                resetMeasureState();

                                meadb.close();

                                redrawSavedMeasures();
                            } catch (Exception ex) {
                                resetMeasureState();
                            }
                        }
                    }
                }, 100);
            }

        }
        // proccess back result
        else if (requestCode == 98) {
            // A pick from the saved list switches to the edit menu and searches
            // DeviceUtils.measurements for the returned id. The camera flies to that measure's
            // first point at its stored zoom, for example "15.5" parsed to 15.5f. That measure
            // becomes current and its stored value is shown. If no id matches, nothing else
            // changes.
            if (resultCode == RESULT_OK) {

                showEditMenu();

                for (int i = 0, len = DeviceUtils.measurements.size(); i < len; i++) {
                    if (DeviceUtils.measurements.get(i).measureId == data.getIntExtra("measureid", -1)) {
                        selectedMeasureId = DeviceUtils.measurements.get(i).measureId;

                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(
                                        DeviceUtils.measurements.get(i).points.get(0).latitude,
                                        DeviceUtils.measurements.get(i).points.get(0).longitude
                                ),
                                Float.parseFloat("" + DeviceUtils.measurements.get(i).zoom)
                        ));


                        DeviceUtils.currentMeasurement = DeviceUtils.measurements.get(i);

                        showMeasurement(Double.parseDouble(DeviceUtils.currentMeasurement.areaText));
                        break;
                    }
                }
            }
        }
    }


    /**
     * Confirmed single taps, which are not part of a double tap, go to the live editor; with
     * measureType 0 they are ignored.
     */
    class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (measureType == 1) {
                areaMeasurer.onMapTap(e);
            } else if (measureType == 2) {
                distanceMeasurer.onTap(e);
            }
            return true;
        }
    }

    /**
     * Removes the selected vertex or point from whichever editor exists, trying the area editor
     * first. A false result shows a toast. With no editor, ok stays true and nothing is shown.
     */
    class DeletePointListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);


            boolean ok = true;
            if (areaMeasurer != null) {


                ok = areaMeasurer.deleteSelected();
            } else if (distanceMeasurer != null) {


                ok = distanceMeasurer.removeSelected();
            }

            if (!ok) {
                Toast.makeText(getApplicationContext(), "No point Selected... ", Toast.LENGTH_SHORT).show();
            }
        }
    }


    class MapClickListener implements GoogleMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng latLng) {
            if (measureType == 1) {
                areaMeasurer.setSelectedMarker(null, false);
            } else if (measureType == 2) {
                distanceMeasurer.selectMarker(null, false);
            }
        }
    }

    /**
     * Every event goes to the gesture detector first, so taps are recognised whatever the branch
     * below does. Any exception in handling is caught and dropped, which ends handling of that one
     * event.
     */
    class MapTouchHandler implements DragFrameLayout.DragListener {
        @Override
        public void onDrag(MotionEvent motionEvent) {
            try {

                gestureDetector.onTouchEvent(motionEvent);

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    touchDownX = motionEvent.getX();
                    touchDownY = motionEvent.getY();

                    // find whether touch match with any area
                    if (measureType == 0) {
                        LatLng latLng = googleMap.getProjection().fromScreenLocation(
                                new Point(
                                        Math.round(motionEvent.getX()),
                                        Math.round(motionEvent.getY())
                                )
                        );

                        selectedMeasureId = AreaLoader.findAreaAt(latLng, googleMap.getCameraPosition().zoom);
                        // On a hit, the camera recentres on the press point at the same zoom and
                        // the value is shown. showMeasurement reads
                        // DeviceUtils.currentMeasurement, so that field must already hold the hit
                        // measure. If it is null, the exception is swallowed by the catch below.
                        if (selectedMeasureId != -1) {
                            // animate to more desired camera position
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getCameraPosition().zoom));

                            // update the ui
                            showEditMenu();
                            showMeasurement(Double.parseDouble(DeviceUtils.currentMeasurement.areaText));
                            return;
                        }
                        // A miss on the plain map clears any current measurement and returns to
                        // the map menu.
                        DeviceUtils.currentMeasurement = null;
                        showMapMenu();
                        resetMeasureState();
                    }
                    else if (measureType == 1) {
                        // In area mode, every press is passed to the editor's
                        // insertVertexAtMidpoint with the raw event.
                        areaMeasurer.insertVertexAtMidpoint(motionEvent);
                    }
                    else if (measureType == 2) {
                        distanceMeasurer.onTouchDown(motionEvent);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {


                    // only react once the touch has moved past the slop on both axes
                    if (Math.abs(touchDownX - motionEvent.getX()) < touchSlop || Math.abs(touchDownY - motionEvent.getY()) < touchSlop) {
                        // For example, a press at (100, 100) followed by a move to (115, 105) is
                        // ignored, because the y travel of 5 is under 10 even though the x travel
                        // of 15 is not.
                        return;
                    }

                    if (measureType == 1) {
                        areaMeasurer.onTouchMove(motionEvent);
                    } else if (measureType == 2) {
                        distanceMeasurer.onTouchMove(motionEvent);
                    }

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    // Releasing ends any drag in progress in the live editor.
                    if (measureType == 1) {
                        areaMeasurer.onDragEnd(motionEvent);
                    } else if (measureType == 2) {
                        distanceMeasurer.endDrag();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts a new distance measurement: it shows the value and delete panels, drops any area
     * editor, locks the drawer, creates a MapMeasurer, collapses the floating menu and shows the
     * save toolbar.
     */
    class DistanceButtonListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            areaMeasurer = null;
            mode = 1;
            measureType = 2;
            setDrawerLocked(true);
            distanceMeasurer = new MapMeasurer(googleMap, DroidMapsActivity.this, DroidMapsActivity.this);
            final FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.floating_menu);
            menuMultipleActions.collapse();
            showSaveMenu();
        }
    }

    class LocationButtonListener implements View.OnClickListener {

        /**
         * Runs the full location lookup again, including the permission and Play services checks.
         */
        public void onClick(View v) {
            requestLocation();
        }
    }

    /**
     * Starts a new area measurement in the same way as the distance button, with a PolygonEditor
     * and measureType 1.
     */
    class AreaButtonListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            distanceMeasurer = null;
            measureType = 1;
            mode = 1;
            setDrawerLocked(true);
            areaMeasurer = new PolygonEditor(googleMap, DroidMapsActivity.this, DroidMapsActivity.this);
            final FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.floating_menu);
            menuMultipleActions.collapse();

            showSaveMenu();
        }
    }

    /**
     * A live measurement's type takes precedence over the type of a selected saved measure; when
     * neither is set, nothing opens.
     */
    class UnitPickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {

            if (measureType == 1 || (DeviceUtils.currentMeasurement != null && DeviceUtils.currentMeasurement.type == 1)) {
                // The dialog opens with the unit from the stored preference already checked.
                loadUnitPreferences();
                showAreaUnitDialog();
            } else if (measureType == 2 || (DeviceUtils.currentMeasurement != null && DeviceUtils.currentMeasurement.type == 2)) {
                loadUnitPreferences();
                showDistanceUnitDialog();
            }

        }

    }

    /**
     * The map-type items are handled in the first chain and then reach the final return true;
     * every branch reports the item as handled.
     */
    class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            int id = item.getItemId();

            if (id == R.id.action_normalmap) {
                setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (id == R.id.action_satelitemap) {
                setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            } else if (id == R.id.action_terrianmap) {
                setMapType(GoogleMap.MAP_TYPE_TERRAIN);

            } else if (id == R.id.action_hybridmap) {
                setMapType(GoogleMap.MAP_TYPE_HYBRID);

            }


            if (id == R.id.action_map_search) {
                launchPlaceSearch();

                return true;
            } else if (id == R.id.action_area) {
                if (!areaEnabled) {
                    areaEnabled = true;
                    toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    areaEnabled = false;
                    toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
                }

                redrawSavedMeasures();
            } else if (id == R.id.action_distance) {
                if (!distanceEnabled) {
                    distanceEnabled = true;
                    toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    distanceEnabled = false;
                    toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
                }

                redrawSavedMeasures();
            } else if (id == R.id.action_save) {
                if (measureType == 1) {
                    if (areaMeasurer != null && areaMeasurer.hasMinimumVertices()) {
                        //Save area

                        Intent intent = new Intent(DroidMapsActivity.this, DroidSaveMeasureActivity.class);
                        intent.putExtra("measureid", -1);
                        startActivityForResult(intent, 99);
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), "Minimum three points require for save area...", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } else if (measureType == 2) {
                    if (distanceMeasurer != null && distanceMeasurer.canMeasure()) {
                        // save distance

                        Intent intent = new Intent(DroidMapsActivity.this, DroidSaveMeasureActivity.class);
                        intent.putExtra("measureid", -1);
                        startActivityForResult(intent, 99);
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), "Minimum two points require for save distance...", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                return true;
            } else if (id == R.id.action_close) {
                confirmCloseDialog();
                return true;
            } else if (id == R.id.action_delete) {
                confirmDeleteDialog();
                return true;
            } else if (id == R.id.action_edit) {
                toolbar2.getMenu().clear();
                toolbar2.inflateMenu(R.menu.editsavemeasure_menu);
                updateMapTypeIcon();
                if (areaEnabled) {
                    toolbar2.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    toolbar2.getMenu().findItem(R.id.action_area).setIcon(null);
                }
                if (distanceEnabled) {
                    toolbar2.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    toolbar2.getMenu().findItem(R.id.action_distance).setIcon(null);
                }

                showEditOptionsDialog();

                return true;
            } else if (id == R.id.action_edit_save) {
                saveEditedMeasure();
                return true;
            } else if (id == R.id.action_edit_close) {
                isEditing = false;
                selectedMeasureId = -1;
                DeviceUtils.currentMeasurement = null;

                redrawSavedMeasures();

                showMapMenu();
                resetMeasureState();
            }

            return true;
        }
    }

    /**
     * Yes ends the measurement before the redraw, so the discarded drawing is not put back on the
     * map.
     */
    void confirmCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DroidMapsActivity.this, R.style.AppDialogTheme);
        builder.setMessage("End Measuring without Saving?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showMapMenu();
                resetMeasureState();

                redrawSavedMeasures();

                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();

        // dialog width adjustment
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        if (DeviceUtils.getScreenWidth() >= 720) {
            params.width = DeviceUtils.dpToPx(320);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.horizontalMargin = DeviceUtils.dpToPx(8);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Yes deletes the measure in selectedMeasureId through deleteMeasure; No only dismisses.
     */
    void confirmDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DroidMapsActivity.this, R.style.AppDialogTheme);
        builder.setMessage("Can you delete measure?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteMeasure();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        // dialog width adjustment
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        if (DeviceUtils.getScreenWidth() >= 720) {
            params.width = DeviceUtils.dpToPx(320);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.horizontalMargin = DeviceUtils.dpToPx(8);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Loads the saved areas and clears the map at once, then draws 100 ms later. Each saved area
     * is drawn as a filled polygon and each distance as a polyline, skipping kinds switched off in
     * the toolbar and entries without points. Callers that end a mode before that delay find the
     * editors already nulled when the drawing runs.
     */
    void redrawSavedMeasures() {

        AreaLoader.loadAreas(DroidMapsActivity.this);

        googleMap.clear();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                for (int i = 0, len = DeviceUtils.measurements.size(); i < len; i++) {
                    // The measure being edited is drawn by its editor, so its saved outline is
                    // skipped to avoid showing it twice.
                    if ((DeviceUtils.measurements.get(i).measureId == selectedMeasureId) && isEditing) {
                        continue;
                    }

                    if (DeviceUtils.measurements.get(i).type == 1) {
                        if (areaEnabled) {
                            if (DeviceUtils.measurements.get(i).points != null) {
                                PolygonOptions polygonOptions = new PolygonOptions();

                                polygonOptions.addAll(DeviceUtils.measurements.get(i).points);
                                polygonOptions.fillColor(getResources().getColor(R.color.fill_color));
                                polygonOptions.strokeColor(getResources().getColor(R.color.stroke_color));
                                polygonOptions.strokeWidth(4.0F);
                                googleMap.addPolygon(polygonOptions);
                            }
                        }
                    } else if (DeviceUtils.measurements.get(i).type == 2) {
                        if (distanceEnabled) {

                            if (DeviceUtils.measurements.get(i).points != null) {
                                PolylineOptions polylineOptions = new PolylineOptions();

                                polylineOptions.addAll(DeviceUtils.measurements.get(i).points);
                                polylineOptions.color(getResources().getColor(R.color.stroke_color));
                                polylineOptions.width(4.0F);
                                googleMap.addPolyline(polylineOptions);
                            }
                        }
                    }
                }
                // clear() took the live measurement off the map too, so it is drawn again on top
                if (areaMeasurer != null) areaMeasurer.redrawAll();
                if (distanceMeasurer != null) distanceMeasurer.drawMarkersAndLine();
            }
        }, 100);
    }

    /**
     * Writes an edited measure back under selectedMeasureId after 100 ms. The point check runs
     * first; if it fails, a toast is shown, the database is closed and editing stays open.
     * Otherwise the vertices are replaced before the measure row is updated, and then the screen
     * returns to the plain map.
     */
    public void saveEditedMeasure() {
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            public void run() {
                try {
                    MeasureDatabase meadb = new MeasureDatabase(DroidMapsActivity.this);

                    PlaceInfo pinfo = new PlaceInfo();
                    pinfo.setMapType(googleMap.getMapType());
                    pinfo.setMeasureType(measureType);
                    if (measureType == 1) {
                        pinfo.setValue("" + areaMeasurer.getArea());
                        pinfo.setUnitType(PreferenceManager.getAreaUnit());
                        pinfo.setPerimeter("" + areaMeasurer.getPerimeter());
                    } else if (measureType == 2) {
                        pinfo.setValue("" + distanceMeasurer.getLength());
                        pinfo.setUnitType(PreferenceManager.getDistanceUnit());
                        pinfo.setPerimeter("" + distanceMeasurer.getPerimeter());
                    }
                    pinfo.setZoomLevel("" + googleMap.getCameraPosition().zoom);

                    if (measureType == 1) {
                        if (areaMeasurer != null && areaMeasurer.hasMinimumVertices()) {
                            ArrayList<PolygonVertex> vertices = areaMeasurer.getVertices();

                            meadb.replacePolygonPoints(vertices, selectedMeasureId);
                        } else {
                            Toast.makeText(getApplicationContext(), "Minimum three points require for save area...", Toast.LENGTH_SHORT).show();
                            meadb.close();
                            return;
                        }
                    } else if (measureType == 2) {
                        if (distanceMeasurer != null && distanceMeasurer.canMeasure()) {
                            ArrayList<PolygonVertex> vertices = distanceMeasurer.getMarkers();

                            meadb.replacePolygonPoints(vertices, selectedMeasureId);
                        } else {
                            Toast.makeText(getApplicationContext(), "Minimum two points require for save distance...", Toast.LENGTH_SHORT).show();
                            meadb.close();
                            return;
                        }
                    }

                    meadb.updateMeasure(pinfo, selectedMeasureId);
                    meadb.close();

                    resetMeasureState();
                    showMapMenu();
                    isEditing = false;
                    selectedMeasureId = -1;
                    DeviceUtils.currentMeasurement = null;

                    redrawSavedMeasures();


                } catch (Exception ex) {
                    resetMeasureState();
                }
            }
        }, 100);
    }


    /**
     * Deletes selectedMeasureId after 100 ms and then resets to the plain map; the id is cleared
     * only after the delete call has used it.
     */
    public void deleteMeasure() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    MeasureDatabase meadb = new MeasureDatabase(DroidMapsActivity.this);


                    meadb.deleteMeasure(selectedMeasureId);
                    selectedMeasureId = -1;
                    DeviceUtils.currentMeasurement = null;

                    resetMeasureState();
                    meadb.close();

                    showMapMenu();
                    redrawSavedMeasures();


                } catch (Exception ex) {
                    resetMeasureState();
                }
            }
        }, 100);
    }

    /**
     * Turns on the my-location layer and centres the camera on a last known fix. A missing network
     * connection only shows a toast. Missing Play services or location permission stops the
     * lookup, and with both providers off the settings dialog is offered.
     */
    @SuppressLint("WrongConstant")
    public void requestLocation() {
        if (!DeviceUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please connect to Internet for location accuracy...", Toast.LENGTH_SHORT).show();

        }
        if (!checkPlayServices()) {
            return;
        }

        if (checkLocationPermission()) {
            googleMap.setMyLocationEnabled(true);

            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = false;
            boolean isNetworkEnabled = false;

            Location location = null;

            try {

                // getting GPS status
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!isGPSEnabled && !isNetworkEnabled) {
                    // no network provider is enabled
                    showGpsDisabledDialog();
                } else {
                    // First get location from Network Provider
                    if (isNetworkEnabled) {

                        // Each lookup replaces the listener of the one before; onDestroy removes it.
                        if (networkListener != null) locationManager.removeUpdates(networkListener);
                        // Updates are asked for with zero minimum time and distance, and the
                        // callbacks are empty, so the camera moves only from the
                        // getLastKnownLocation result below.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                0,
                                0, networkListener = new LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {

                                    }

                                    @Override
                                    public void onStatusChanged(String provider, int status, Bundle extras) {

                                    }

                                    @Override
                                    public void onProviderEnabled(String provider) {

                                    }

                                    @Override
                                    public void onProviderDisabled(String provider) {

                                    }
                                });
                        Log.d("Network", "Network Enabled");
                        // The network provider's last fix, if there is one, becomes the location
                        // used.
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (location != null) {
                                location.getLatitude();
                                location.getLongitude();
                            }
                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        // GPS is consulted only when the network provider gave no last fix, so a
                        // network fix takes precedence.
                        if (location == null) {
                            if (gpsListener != null) locationManager.removeUpdates(gpsListener);
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    0,
                                    0, gpsListener = new LocationListener() {
                                        @Override
                                        public void onLocationChanged(Location location) {

                                        }

                                        @Override
                                        public void onStatusChanged(String provider, int status, Bundle extras) {

                                        }

                                        @Override
                                        public void onProviderEnabled(String provider) {

                                        }

                                        @Override
                                        public void onProviderDisabled(String provider) {

                                        }
                                    });
                            Log.d("GPS", "GPS Enabled");
                            if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (location != null) {
                                    location.getLatitude();
                                    location.getLongitude();
                                }
                            }
                        }

                    }


                    if (location != null) {
                        // Arming the flag right before the call lets moveCameraToLocation move the
                        // camera for this fix.
                        awaitingLocation = true;
                        moveCameraToLocation(location);
                    }
                }


                if (location != null) {
                    awaitingLocation = true;
                    moveCameraToLocation(location);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On Android M and later, checkLocationPermission has already shown the permission
            // request by this point.
            Toast.makeText(this, "Enable Location Help to Accuracy data !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Item 0 opens the geometry in an editor. Item 1 opens the save screen with the existing id,
     * whose result comes back under code 99 and renames the measure. Cancelling the list clears
     * the selection and returns to the plain map.
     */
    void showEditOptionsDialog() {
        final CharSequence[] items = new CharSequence[]{"Edit measure", "Edit measure information"};

        AlertDialog.Builder builder = new AlertDialog.Builder(DroidMapsActivity.this, R.style.AppDialogTheme);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    loadMeasureForEditing();
                } else {
                    Intent intent = new Intent(DroidMapsActivity.this, DroidSaveMeasureActivity.class);
                    intent.putExtra("measureid", selectedMeasureId);
                    startActivityForResult(intent, 99);
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isEditing = false;
                selectedMeasureId = -1;
                DeviceUtils.currentMeasurement = null;

                redrawSavedMeasures();

                showMapMenu();
                resetMeasureState();
            }
        });


        builder.show();
    }

    /**
     * Each choice maps the list index to the preference string, refreshes the value line and
     * closes the dialog through unitDialog; Cancel has no listener and just closes.
     */
    void showAreaUnitDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(DroidMapsActivity.this, R.style.AppAlertDialogTheme);


        builder.setSingleChoiceItems(areaUnitNames, areaUnitIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                            case 0:
                                PreferenceManager.setAreaUnit("hectare");
                                break;
                            case 1:
                                PreferenceManager.setAreaUnit("acre");
                                break;
                            case 2:
                                PreferenceManager.setAreaUnit("square meter");
                                break;
                            case 3:
                                PreferenceManager.setAreaUnit("square km");
                                break;
                            case 4:
                                PreferenceManager.setAreaUnit("square feet");
                                break;
                            case 5:
                                PreferenceManager.setAreaUnit("square yard");
                                break;
                            case 6:
                                PreferenceManager.setAreaUnit("square mile");
                                break;
                        }
                        refreshUnitDisplay();
                        unitDialog.dismiss();

                    }
                });

        builder.setNegativeButton("Cancel", null);
        builder.setTitle("Choose units");
        unitDialog = builder.show();
    }

    /**
     * Works like the area dialog, with the five distance preference strings indexed 0 to 4.
     */
    void showDistanceUnitDialog() {
        android.support.v7.app.AlertDialog.Builder distDialog = new android.support.v7.app.AlertDialog.Builder(DroidMapsActivity.this, R.style.AppAlertDialogTheme);

        distDialog.setSingleChoiceItems(distanceUnitNames, distanceUnitIndex, // which item is checked by default
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                            case 0:
                                PreferenceManager.setDistanceUnit("meter");
                                break;
                            case 1:
                                PreferenceManager.setDistanceUnit("km");
                                break;
                            case 2:
                                PreferenceManager.setDistanceUnit("feet");
                                break;
                            case 3:
                                PreferenceManager.setDistanceUnit("yard");
                                break;
                            case 4:
                                PreferenceManager.setDistanceUnit("mile");
                                break;
                        }
                        refreshUnitDisplay();
                        unitDialog.dismiss();

                    }
                });

        distDialog.setNegativeButton("Cancel", null);
        distDialog.setTitle("Choose units");
        unitDialog = distDialog.show();
    }

    /**
     * Turns the stored unit strings back into list indexes for the dialogs; a string that matches
     * no branch keeps the previous index, which starts at 0.
     */
    public void loadUnitPreferences() {
        if (PreferenceManager.getAreaUnit().equals("square meter")) {
            areaUnitIndex = 2;
        } else if (PreferenceManager.getAreaUnit().equals("square km")) {
            areaUnitIndex = 3;
        } else if (PreferenceManager.getAreaUnit().equals("square feet")) {
            areaUnitIndex = 4;
        } else if (PreferenceManager.getAreaUnit().equals("square yard")) {
            areaUnitIndex = 5;
        } else if (PreferenceManager.getAreaUnit().equals("square mile")) {
            areaUnitIndex = 6;
        } else if (PreferenceManager.getAreaUnit().equals("hectare")) {
            areaUnitIndex = 0;
        } else if (PreferenceManager.getAreaUnit().equals("acre")) {
            areaUnitIndex = 1;
        }

        if (PreferenceManager.getDistanceUnit().equals("meter")) {
            distanceUnitIndex = 0;
        } else if (PreferenceManager.getDistanceUnit().equals("km")) {
            distanceUnitIndex = 1;
        } else if (PreferenceManager.getDistanceUnit().equals("feet")) {
            distanceUnitIndex = 2;
        } else if (PreferenceManager.getDistanceUnit().equals("yard")) {
            distanceUnitIndex = 3;
        } else if (PreferenceManager.getDistanceUnit().equals("mile")) {
            distanceUnitIndex = 4;
        }
    }


    /**
     * The result arrives under placeRequestCode; a failure to build the intent is only printed.
     */
    public void launchPlaceSearch() {
        Intent i;
        try {
            i = new PlaceAutocomplete.IntentBuilder(2).build(DroidMapsActivity.this);
            startActivityForResult(i, placeRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only code 99, the one checkLocationPermission uses, is handled, and the lookup is retried
     * only if the first result is a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 99:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Unregisters both provider listeners so the location manager stops sending updates to this
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (networkListener != null) locationManager.removeUpdates(networkListener);
        if (gpsListener != null) locationManager.removeUpdates(gpsListener);
    }

}
