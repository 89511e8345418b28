/*
 * Robolectric tests for the map screen's map-type items, the location button, place search, the
 * navigation drawer rows and the privacy page, all driven through the helpers inherited from
 * MapScreenTestBase. Each test first calls open(), or stores measures and then opens, because that
 * call builds the activity and captures the GoogleMap and toolbar that every later helper reads. A
 * screen the map starts is never run by the system here: the test either replies to the pending
 * request with receiveResult or builds the started activity from its intent, then idles the main
 * looper so the map can react.
 */
package com.garnolin.areacalculator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.garnolin.areacalculator.activity.DroidPrivacyPolicyActivity;
import com.garnolin.areacalculator.activity.DroidSavedMeasureListActivity;
import com.garnolin.areacalculator.activity.DroidSettingActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 9 and 10: map types, location, drawer, place search and the privacy page. */
public class MapScreenTest extends MapScreenTestBase {
    /**
     * Toolbar ids of the four map-type items, in the same order as the types array in the first
     * test, so index i pairs an item with its expected GoogleMap type.
     */
    static final int[] TYPE_ITEMS = {R.id.action_normalmap, R.id.action_satelitemap, R.id.action_terrianmap, R.id.action_hybridmap};

    /**
     * Reads the colour of the first ForegroundColorSpan in the item's title; the cast to Spanned
     * and the [0] index make the test fail if a type item's title carries no colour span at all.
     */
    int titleColour(int itemId) {
        Spanned title = (Spanned) toolbar.getMenu().findItem(itemId).getTitle();
        return title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /**
     * Checks all four items at once: the chosen one must carry colorPrimary and every other one
     * opaque black, so a highlight left on an earlier item also fails.
     */
    void assertHighlighted(int itemId) {
        for (int item : TYPE_ITEMS) {
            assertEquals(item == itemId ? activity.getResources().getColor(R.color.colorPrimary) : 0xff000000, titleColour(item));
        }
    }

    @Test
    public void opensInHybridAndEachTypeItemSetsTheTypeAndHighlightsItself() {
        open();
        // Before any menu click, open() must already leave the map in hybrid with that item
        // highlighted.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertHighlighted(R.id.action_hybridmap);
        int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID};
        // Walks normal, satellite, terrain and hybrid in turn; ending on hybrid shows that
        // choosing the starting type again still sets it and moves the highlight back.
        for (int i = 0; i < TYPE_ITEMS.length; i++) {
            menu(TYPE_ITEMS[i]);
            assertEquals(types[i], map.getMapType());
            assertHighlighted(TYPE_ITEMS[i]);
        }
    }

    @Test
    public void locationButtonMovesCameraToLastKnownLocationElseOffersTheSettings() {
        // The permission and the provider states are set before open(), so the lookup made when
        // the map becomes ready already sees GPS as the only enabled provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        // The last known fix is set only after open(), so the camera target checked below can only
        // come from the button press.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(46.52);
        here.setLongitude(6.63);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(R.id.btn_location);
        assertEquals(new LatLng(46.52, 6.63), map.getCameraPosition().target);
        // the lookups at map ready and on the press keep one listener, removed with the screen
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());

        // With GPS switched off, the same button shows the enable-GPS dialog instead; its positive
        // button must start the system location settings screen.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(R.id.btn_location);
        answer("Your GPS seems to be disabled, do you want to enable it?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Destroying through the controller runs the screen's teardown, which must remove the
        // single update listener counted above.
        controller.destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void searchOpensThePlacePickerWhosePickBecomesTheCameraCentre() {
        open();
        // The search item starts the place picker for a result; the test reads that pending
        // request instead of launching the picker.
        menu(R.id.action_map_search);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.location.places.ui.PICK_PLACE", picker.intent.getAction());
        // The reply is built by hand with latitude and longitude extras; after the looper idles,
        // the camera target must equal exactly that pair.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 51.5007).putExtra("longitude", -0.1246));
        idle(300);
        assertEquals(new LatLng(51.5007, -0.1246), map.getCameraPosition().target);
    }

    /** Half a second of frames: the drawer's slide advances as each frame draws it. */
    static void frames(DrawerLayout drawer) {
        // 30 iterations of 16 ms is 480 ms in all; each computeScroll advances the drawer's
        // settling, and the idle runs the work posted for the next frame.
        for (int i = 0; i < 30; i++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    void openDrawerRow(int rowId) {
        // The drawer is taken as the first child of the content view, so this helper depends on
        // DrawerLayout being the layout's root.
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The navigation icon has no id, so every ImageButton child of the toolbar is clicked;
        // this relies on the navigation icon being the toolbar's only ImageButton.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // A row click must both start its screen and close the drawer; isDrawerVisible after the
        // frames checks that the slide has fully finished, not merely started.
        click(rowId);
        frames(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    @Test
    public void menuIconOpensDrawerWhoseRowsOpenSavedListWithItsChoiceSelectedAndSettings() {
        // One stored area, so the saved list shows it at adapter position 0.
        store("Field", 1, Arrays.asList(A, mid(A, B), B, mid(B, C), C, mid(C, A)));
        open();
        openDrawerRow(R.id.llSavedMeasure);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The list screen is built from the very request intent the map sent, and its result is
        // relayed back to the map by hand below.
        DroidSavedMeasureListActivity list = Robolectric.buildActivity(DroidSavedMeasureListActivity.class, request.intent).setup().get();
        idle(300);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // The click goes to the row's inner layout, not to the item view itself; that click is
        // what selects the measure and sets the list's result.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_row_measure).performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle(300);
        assertEquals("Field", text(R.id.tv_measure_name));
        // The camera goes to the first stored point, A, at the zoom of 16 stored with the measure.
        assertEquals(A, map.getCameraPosition().target);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        assertTrue(toolbar.getMenu().findItem(R.id.action_delete) != null);

        activity.onBackPressed(); // leaves the selection for the map menu
        openDrawerRow(R.id.llSettings);
        assertEquals(DroidSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyRowOpensPageThatLoadsWithNetworkSaysSoWithoutAndBackCloses() {
        open();
        openDrawerRow(R.id.llPrivacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(DroidPrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // Robolectric's phone is on mobile data
        DroidPrivacyPolicyActivity page = Robolectric.buildActivity(DroidPrivacyPolicyActivity.class, privacy).setup().get();
        // With a network the page loads an https address into its WebView; only the scheme is
        // checked.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl().trim().startsWith("https://"));
        page.findViewById(R.id.ivbtn_back).performClick();
        assertTrue(page.isFinishing());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the Wi-Fi and the mobile network info leaves no connection, so a freshly
        // built page must load nothing and show the connect toast.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Resetting the shadows first makes the toast and dialog checks see only what the second
        // page produces.
        ShadowToast.reset();
        ShadowDialog.reset();
        page = Robolectric.buildActivity(DroidPrivacyPolicyActivity.class, privacy).setup().get();
        assertNull(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no load, so no wait dialog that nothing would dismiss
    }
}
