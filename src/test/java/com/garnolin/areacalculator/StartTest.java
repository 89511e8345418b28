/*
 * Checks the start of the app one screen at a time: launcher and permission, intro pages, splash
 * fetch, skip screen and ad gating. Each test builds its activity directly and advances the main
 * looper's clock as far as the behaviour needs. next then pops the started intent and asserts its
 * class. The TestServer rule gives each test its own local more-apps server, and helpers such as
 * fetchApps or noNetwork set the repository and connectivity state before an activity is built.
 */
package com.garnolin.areacalculator;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garnolin.areacalculator.activity.DroidSplashActivity;
import com.garnolin.areacalculator.activity.HomeActivity;
import com.garnolin.areacalculator.activity.SkipActivity;
import com.garnolin.areacalculator.activity.SplashActivity;
import com.garnolin.areacalculator.activity.ViewPagerActivity;
import com.jallevio.moreapp.TestServer;
import com.jallevio.moreapp.interstitial.InterstitialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: launcher, permission, intro, splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server per test, so server records and the fetched list start empty in every test.
     */
    @Rule
    public final TestServer testServer = new TestServer();

    /**
     * Hands DroidSplashActivity the package's launch intent, as the home screen would.
     */
    private Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(DroidSplashActivity.class, launcher).setup().get();
    }

    /**
     * If nothing was started, the intent is null and getComponent throws, so the test still fails
     * at that point.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void launcherAsksForStorageThenOpensIntroAfterFourSeconds() {
        Activity splash = launch();
        // Robolectric records the permission request as a started intent with this action rather
        // than showing a dialog.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // The result is delivered straight to the handler, as the system would deliver it after
        // the user answers.
        splash.onRequestPermissionsResult(201, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // 3900 ms with nothing started, then 4100 ms with the intro started. This pins the delay,
        // counted from the grant, between those two marks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        next(splash, ViewPagerActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionDenialClosesWithMessage() {
        Activity splash = launch();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        splash.onRequestPermissionsResult(201, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The toast text is compared exactly with the app's string.
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Five seconds after the denial nothing has started, so a denial starts no timed move on.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstLaunchShowsTwoPagesAndNextStoresFlag() {
        Activity intro = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        // The intro adapter has exactly two pages.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        // The next button is clicked after moving to the last page, as a user would.
        intro.findViewById(R.id.imgNext).performClick();
        // The first-run flag is stored as the string "True" in FirstTimePrefs.
        assertEquals("True", new FirstTimePrefs(app).getFirstTimeLoading());
        next(intro, SplashActivity.class);
        assertTrue(intro.isFinishing());

        // A second build in the same test sees the stored flag, so it goes straight to
        // SplashActivity during setup without any page or click.
        Activity later = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        next(later, SplashActivity.class);
        assertTrue(later.isFinishing());
    }

    @Test
    public void splashFetchesAppsAndReachesSkipWithAndWithoutAds() throws Exception {
        Activity withAds = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three apps are served from the stubs folder. awaitApps polls until they are stored or
        // five seconds pass.
        assertEquals(3, TestServer.awaitApps(app));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        next(withAds, SkipActivity.class);

        // With neither mobile nor wifi, the splash still moves on to SkipActivity within the same
        // 200 ms.
        TestServer.noNetwork(app);
        Activity withoutAds = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        next(withoutAds, SkipActivity.class);
    }

    @Test
    public void skipScreenWithAppsListsThemAndSkipGoesHomeThroughInterstitial() throws Exception {
        // Fetched before building, so the skip screen finds the list already stored when it reads
        // it.
        TestServer.fetchApps(app);
        Activity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView recent = skip.findViewById(R.id.recyclerView_Recent1);
        RecyclerView trending = skip.findViewById(R.id.recyclerView_Trending);
        assertEquals(3, recent.getAdapter().getItemCount());
        assertEquals(3, trending.getAdapter().getItemCount());
        // The first recent entry follows the server's order, the same order MoreAppsTest checks.
        assertEquals("GPS Speedometer", ((TextView) recent.getChildAt(0).findViewById(R.id.txtAppName)).getText().toString());

        // With apps stored, skip first shows an InterstitialDialog. Home opens only after the
        // dialog is closed and a second has passed.
        skip.findViewById(R.id.txtSkip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InterstitialDialog && dialog.isShowing());
        dialog.findViewById(R.id.ImgClose).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        next(skip, HomeActivity.class);
    }

    @Test
    public void skipWithoutAppsOpensHomeAtOnce() {
        // No fetch means an empty repository, so HomeActivity opens during setup with no dialog.
        Activity skip = Robolectric.buildActivity(SkipActivity.class).setup().get();
        next(skip, HomeActivity.class);
        assertTrue(skip.isFinishing());
    }

    @Test
    public void adsAreAskedForOnlyWithAConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Arguments: detailed state, type, subtype 0, available, state. A wifi network that is
        // only connecting already counts as a connection for canShowAds.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(new AppConfig(app).canShowAds());
        // With both network types cleared, canShowAds gives false.
        TestServer.noNetwork(app);
        assertFalse(new AppConfig(app).canShowAds());
    }
}
