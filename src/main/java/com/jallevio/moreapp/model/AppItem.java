/*
 * Copies one server JSON object into immutable fields when it is constructed. It uses opt getters,
 * so a missing key never throws: optInt yields 0, and optString yields the library's default text.
 * A view can therefore treat a blank thumbnail as a cue to use the fallback icon.
 */
package com.jallevio.moreapp.model;

import org.json.JSONObject;

/**
 * One app of the more-apps list, as the server sends it. Image and download paths are relative:
 * the images to AppUtils.IMAGE_BASE_URL, the download to AppUtils.BASE_URL.
 */
public class AppItem {

    private final String appName;
    private final String packageName;
    private final String shortDescription;
    private final String thumbnailUrl;
    private final String fallbackIconUrl;
    private final String downloadUrl;
    private final int downloadCount;

    public AppItem(JSONObject json) {
        appName = json.optString("appName");
        packageName = json.optString("packageName");
        shortDescription = json.optString("shortDescription");
        thumbnailUrl = json.optString("thumbnailUrl");
        fallbackIconUrl = json.optString("fallbackIconUrl");
        downloadUrl = json.optString("downloadUrl");
        // A missing or non-numeric downloadCount becomes 0, which puts the app last in
        // AppRepository's trending order.
        downloadCount = json.optInt("downloadCount");
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getFallbackIconUrl() {
        return fallbackIconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getDownloadCount() {
        return downloadCount;
    }
}
