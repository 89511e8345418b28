/*
 * Answers whether a connection exists by asking DeviceUtils with the context given at
 * construction; canShowAds returns exactly that answer, so the two methods always agree.
 */
package com.garnolin.areacalculator;

import android.content.Context;

import com.garnolin.areacalculator.utils.DeviceUtils;

/**
 * Connection check for the screens that load ads or web pages.
 */
public class AppConfig {

    private final Context context;

    public AppConfig(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(context);
    }

    /**
     * Ads are asked for only while there is a connection.
     */
    public boolean canShowAds() {
        return isNetworkAvailable();
    }
}
