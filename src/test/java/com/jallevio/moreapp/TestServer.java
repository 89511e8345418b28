package com.jallevio.moreapp;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.server.MoreAppsServer;
import com.jallevio.moreapp.utils.AppUtils;
import com.jallevio.moreapp.utils.SDKInitForServerData;

import java.io.File;
import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the more-apps server replacement on a free port, with the app's addresses pointed at it. */
public final class TestServer {

    public static MoreAppsServer start(File data) throws IOException {
        MoreAppsServer server = new MoreAppsServer(0, data);
        AppUtils.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        AppUtils.IMAGE_BASE_URL = AppUtils.BASE_URL + "images/";
        return server;
    }

    public static MoreAppsServer start() throws IOException {
        return start(new File("stubs/moreapps"));
    }

    /** Runs the main looper until the background fetch has stored the list (or 5 s have passed). */
    public static int awaitApps(Context context) throws InterruptedException {
        for (int i = 0; i < 100 && new AppRepository(context).getAppCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return new AppRepository(context).getAppCount();
    }

    /** Fetches the list as SplashActivity does and waits for it. */
    public static int fetchApps(Context context) throws InterruptedException {
        new SDKInitForServerData(context, "com.example.areacalculator", "98");
        return awaitApps(context);
    }

    /** No mobile data, no wifi. */
    public static void noNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }
}
