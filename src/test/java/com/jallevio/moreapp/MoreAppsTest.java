/*
 * Checks the more-apps module against the TestServer rule, which serves the list, images and APK
 * files from stubs/moreapps. The fetch, APK downloads and tap records finish off the test thread.
 * So waitFor polls in real time while idling the main looper, and assertDownloaded and
 * assertRecorded build on it. Each test fetches the list first, then drives a screen that shows it
 * and checks a file, a server record or a store intent.
 */
package com.jallevio.moreapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.activity.HomeActivity;
import com.garnolin.areacalculator.activity.SkipActivity;
import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.model.AppItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the more-apps list from the server, and what a tap on an app does. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestServer testServer = new TestServer();

    /**
     * Polls at most 100 times at 50 ms, about five seconds. The final assertion fails the test if
     * the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> names(List<AppItem> apps) {
        List<String> names = new ArrayList<>();
        // Cuts a fixed-length prefix, for example "com.example.compasslevel" becomes
        // "compasslevel". Every served package is expected to start with "com.example.".
        for (AppItem item : apps) names.add(item.getPackageName().substring("com.example.".length()));
        return names;
    }

    private File downloaded(String packageName) {
        // The APK lands in the app's external Downloads folder, named after the package.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
    }

    private void assertDownloaded(String packageName) throws Exception {
        File served = new File("stubs/moreapps/downloads/" + packageName + ".apk");
        // Waiting for equal length first means the bytes are compared only once the copy has been
        // written out in full.
        waitFor(() -> downloaded(packageName).length() == served.length());
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(downloaded(packageName).toPath()));
    }

    private void assertRecorded(String packageName) throws Exception {
        String record = "package=" + packageName + "&from=com.garnolin.areacalculator";
        // Matches a list of exactly one record, so a missing tap, a second tap or a duplicate
        // record all fail.
        waitFor(() -> testServer.server.getRecords().equals(Collections.singletonList(record)));
    }

    @Test
    public void listIsFetchedRecentInServerOrderTrendingByDownloads() throws Exception {
        assertEquals(3, TestServer.fetchApps(app));
        AppRepository repository = new AppRepository(app);
        // Recent apps keep the server's order.
        assertEquals(List.of("gpsspeedometer", "compasslevel", "unitconverter"), names(repository.getRecentApps()));
        // Trending apps are reordered by download count, which puts compasslevel first.
        assertEquals(List.of("compasslevel", "gpsspeedometer", "unitconverter"), names(repository.getTrendingApps()));
    }

    @Test
    public void skipScreenTapDownloadsAndRecordsTheApp() throws Exception {
        TestServer.fetchApps(app);
        Activity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        RecyclerView trending = skip.findViewById(R.id.recyclerView_Trending);
        // The first trending row is compasslevel, matching the trending order checked above.
        trending.getChildAt(0).findViewById(R.id.LL_Main).performClick();
        assertDownloaded("com.example.compasslevel");
        assertRecorded("com.example.compasslevel");
    }

    @Test
    public void interstitialInstallDownloadsAndOpensStorePage() throws Exception {
        TestServer.fetchApps(app);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The start button opens the interstitial. Its install button downloads the first recent
        // app and opens its store page.
        home.findViewById(R.id.start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ImgInstall).performClick();
        assertDownloaded("com.example.gpsspeedometer");
        // The store page is opened as a market URI whose id is the package name.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.example.gpsspeedometer", store.getDataString());
    }

    @Test
    public void bannerTapRecordsAndOpensStorePage() throws Exception {
        TestServer.fetchApps(app);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.adViewContainer)).getChildAt(0);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
        assertRecorded("com.example.unitconverter");
        assertEquals("market://details?id=com.example.unitconverter", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
