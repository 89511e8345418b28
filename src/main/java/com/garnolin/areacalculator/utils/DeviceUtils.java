/*
 * Static helpers for screen size in pixels and for network state, plus two static fields that any
 * class can read or replace: a list of SavedArea and a single SavedArea.
 */
package com.garnolin.areacalculator.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnolin.areacalculator.map.SavedArea;

import java.util.ArrayList;

public class DeviceUtils {

    public static int getScreenWidth() {
        // Uses the system Resources, so the width is that of the whole display, not of any one
        // window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // The cast truncates toward zero. At density 2.75, 10 dp gives 27.5 and returns 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Checks mobile data first, then Wi-Fi, and counts a connection still being set up as
     * available. Any other network type, a missing ConnectivityManager or an exception gives
     * false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobileDataNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobileDataNetwork != null
                        && mobileDataNetwork.isConnectedOrConnecting()) {
                    // connected to mobile data...
                    return true;
                } else if (wifiNetwork != null
                        && wifiNetwork.isConnectedOrConnecting()) {
                    // connected to wifi...
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static ArrayList<SavedArea> measurements = new ArrayList<SavedArea>();
    public static SavedArea currentMeasurement;
}
