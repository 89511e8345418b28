/*
 * Starts one background request at construction that asks for this app's list and writes the
 * answer through AppRepository.save. Both query values are URL-encoded. The answer is parsed once
 * before saving, so only a valid JSON array reaches the preferences.
 */
package com.jallevio.moreapp.utils;

import android.content.Context;

import com.jallevio.moreapp.data.AppRepository;

import org.json.JSONArray;

import java.net.URLEncoder;

/**
 * Fetches, in the background, the more-apps list the server keeps for this app (package name and
 * app id) and stores it for AppRepository. A failed or malformed answer keeps the last list.
 */
public class SDKInitForServerData {

    public SDKInitForServerData(Context context, final String packageName, final String appId) {
        // The thread keeps only the application context, so the calling Activity can be destroyed
        // while the fetch runs.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new String(AppUtils.request(AppUtils.BASE_URL + "apps?package="
                            + URLEncoder.encode(packageName, "UTF-8") + "&app_id=" + URLEncoder.encode(appId, "UTF-8"), null), "UTF-8");
                    // The parsed array is discarded; the parse only guards the save, because a
                    // JSONException jumps to the catch and the previous list stays.
                    new JSONArray(json);
                    AppRepository.save(appContext, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
