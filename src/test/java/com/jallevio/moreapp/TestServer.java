/*
 * A JUnit rule that, before each test, starts MoreAppsServer on a free local port serving
 * stubs/moreapps and points AppUtils' static base addresses at it, then stops the server after the
 * test. fetchApps starts the same fetch SplashActivity starts, and awaitApps polls AppRepository's
 * count while idling the main looper. noNetwork clears both connection types so code that checks
 * connectivity sees none.
 */
package com.jallevio.moreapp;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.server.MoreAppsServer;
import com.jallevio.moreapp.utils.AppUtils;
import com.jallevio.moreapp.utils.SDKInitForServerData;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test rule: the more-apps server replacement on a free port, with the app's addresses pointed at it. */
public final class TestServer extends ExternalResource {

    /**
     * Public so tests can read the requests the server recorded.
     */
    public MoreAppsServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick any free port. getPort then reports the one actually used.
        server = new MoreAppsServer(0, new File("stubs/moreapps"));
        // These are static fields, so they must be set before app code builds its first request.
        // They keep the last test's address until the next before runs.
        AppUtils.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        AppUtils.IMAGE_BASE_URL = AppUtils.BASE_URL + "images/";
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the background fetch has stored the list (or 5 s have passed). */
    public static int awaitApps(Context context) throws InterruptedException {
        // Up to 100 rounds of 50 ms. On timeout it returns the count anyway, possibly 0, and the
        // caller's assertion decides.
        for (int i = 0; i < 100 && new AppRepository(context).getAppCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return new AppRepository(context).getAppCount();
    }

    /** Fetches the list as SplashActivity does and waits for it. */
    public static int fetchApps(Context context) throws InterruptedException {
        // Building the object is enough to start the fetch; nothing else needs calling.
        new SDKInitForServerData(context, "com.example.areacalculator", "98");
        return awaitApps(context);
    }

    /** No mobile data, no wifi. */
    public static void noNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both network types leaves no active network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }
}
