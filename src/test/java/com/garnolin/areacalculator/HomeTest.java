/*
 * Drives HomeActivity under Robolectric with a TestServer rule, and checks both where the screen's
 * taps lead and what the ad slots contain. Whether apps have been fetched decides each outcome.
 * Tests that call TestServer.fetchApps before building the activity get the fetched app list; the
 * others start with no apps, or with no network. Started screens are read back as intents and then
 * built by hand.
 */
package com.garnolin.areacalculator;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolin.areacalculator.activity.DroidMapsActivity;
import com.garnolin.areacalculator.activity.HomeActivity;
import com.garnolin.areacalculator.activity.SkipActivity;
import com.jallevio.moreapp.SelectDesignActivity;
import com.jallevio.moreapp.TestServer;
import com.jallevio.moreapp.interstitial.InterstitialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the home screen's buttons, back and ad slots. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The application from Robolectric's environment, which TestServer uses to set up network
     * state and stored apps.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * As a JUnit rule, it is set up before and torn down after every test method.
     */
    @Rule
    public final TestServer testServer = new TestServer();

    /**
     * setup drives create, start and resume. Idling the main looper for one simulated second then
     * runs the tasks the screen posted, so the ad slots are filled before any assertion.
     */
    private static Activity home() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /**
     * Each call removes and returns the oldest intent not yet read, or null when there is none, so
     * successive calls walk through the started activities.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Joins the texts of the views depth-first, each followed by "|": a layout holding TextViews
     * "A" and "B" gives "A|B|". A TextView, including a Button, ends the walk at that view.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void startOpensMapDirectlyWithoutNetwork() {
        // Without a connection, no ad is requested, so the tap leads straight to the map.
        TestServer.noNetwork(app);
        Activity home = home();
        home.findViewById(R.id.start).performClick();
        assertEquals(DroidMapsActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void startShowsInterstitialDialogWithFirstAppAndBackOpensMap() throws Exception {
        // Fetched apps are stored before home is built, so the Start tap shows the interstitial
        // with the first app.
        TestServer.fetchApps(app);
        Activity home = home();
        home.findViewById(R.id.start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InterstitialDialog && dialog.isShowing());
        assertEquals("GPS Speedometer", ((TextView) dialog.findViewById(R.id.txtAppName)).getText().toString());
        // Both the down and the up event are sent, because Dialog handles Back on the key-up that
        // follows a tracked key-down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(DroidMapsActivity.class.getName(), next(home).getComponent().getClassName());
        // Only the map was started; a second read finds no further intent.
        assertEquals(null, next(home));
    }

    @Test
    public void shareRateAndMoreApps() throws Exception {
        Activity home = home();
        home.findViewById(R.id.share).performClick();
        Intent share = next(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("play.google.com/store/apps/details?id=com.garnolin.areacalculator"));

        home.findViewById(R.id.rate_us).performClick();
        assertEquals("market://details?id=com.garnolin.areacalculator", next(home).getDataString());

        // Before any fetch the repository is empty, so More Apps opens the developer's store page;
        // after fetchApps the same button opens SelectDesignActivity.
        home.findViewById(R.id.moreapps).performClick();
        assertTrue(next(home).getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        TestServer.fetchApps(app);
        home.findViewById(R.id.moreapps).performClick();
        Intent moreApps = next(home);
        assertEquals(SelectDesignActivity.class.getName(), moreApps.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SelectDesignActivity.class, moreApps).setup().get();
        RecyclerView recent = screen.findViewById(R.id.recyclerView_Recent1);
        // All three fetched apps appear in the recent list.
        assertEquals(3, recent.getAdapter().getItemCount());
        screen.findViewById(R.id.txtSkip).performClick();
        // On the More Apps path the skip button closes only this screen, so home keeps running.
        assertTrue(screen.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backOpensExitScreenWithAppsElseCloses() throws Exception {
        // With no stored apps, Back simply finishes home.
        Activity empty = home();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        TestServer.fetchApps(app);
        Activity home = home();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // With apps, Back starts the exit screen instead; its button reads Exit and finishing it
        // ends the flow.
        Activity exit = Robolectric.buildActivity(SelectDesignActivity.class, next(home)).setup().get();
        TextView button = exit.findViewById(R.id.txtSkip);
        assertEquals("Exit", button.getText().toString());
        button.performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void adSlotsFallBackToMoreAppsViews() throws Exception {
        TestServer.fetchApps(app);
        Activity home = home();
        // The small views list only the names, in the server's order.
        String apps = "GPS Speedometer|Compass Level|Unit Converter|";
        assertEquals(apps, texts(home.findViewById(R.id.adViewContainer)));
        // The large view puts each name before its description, so the text starts with the first
        // app's name and description.
        assertTrue(texts(home.findViewById(R.id.BannerContainer)).startsWith("GPS Speedometer|Speed, distance"));
        assertTrue(texts(home.findViewById(R.id.BannerContainer)).contains("Unit Converter|"));
        // The skip screen's native slot falls back to the same strip of names.
        Activity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(apps, texts(skip.findViewById(R.id.nativeAdContainer)));
    }
}
