package com.garnolin.areacalculator.utils;

/**
 * Ad unit and placement ids read by the loaders when each request is built. They are mutable
 * statics, so a change applies to later requests only.
 */
public final class AdConfig {
    public static String appKey = "YOUR_APP_KEY";
    public static String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String admobBannerId = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String admobNativeId = "YOUR_ADMOB_NATIVE_UNIT_ID";

    public static String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String facebookSmallNativeId = "YOUR_FACEBOOK_SMALL_NATIVE_PLACEMENT_ID";
    public static String facebookLargeNativeId = "YOUR_FACEBOOK_LARGE_NATIVE_PLACEMENT_ID";
    public static String facebookBannerId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";

    /**
     * The name last given on the save screen, which the saved list searches for first. It starts
     * as null.
     */
    public static String lastSavedName;

    /**
     * Passed to every AdRequest.Builder in the ad loaders.
     */
    public static String testDeviceHash = "YOUR_TEST_DEVICE_ID";

}
