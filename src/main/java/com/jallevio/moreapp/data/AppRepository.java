/*
 * Loads the stored JSON array from private preferences once, in the constructor, into an in-memory
 * list of AppItem. The static save writes that same key, so only repositories made after a save
 * see the new list. The getters return views of that list: the server's order as it is, or a copy
 * sorted by downloads.
 */
package com.jallevio.moreapp.data;

import android.content.Context;

import com.jallevio.moreapp.model.AppItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The more-apps list last fetched by SDKInitForServerData, read from its preferences when the
 * repository is made. Before a first successful fetch it is empty.
 */
public class AppRepository {

    private static final String PREFS = "moreapp_data";
    private static final String KEY_APPS = "apps";

    private final ArrayList<AppItem> apps = new ArrayList<>();

    public AppRepository(Context context) {
        try {
            // A missing key falls back to "[]", which gives an empty list. If the stored text is
            // malformed, the JSONException is only printed, and any items parsed before the bad
            // entry stay in the list.
            JSONArray array = new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_APPS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                apps.add(new AppItem(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the server's list (a JSON array of apps) for later repositories.
     */
    public static void save(Context context, String appsJson) {
        // commit writes synchronously, so a repository constructed right after this call reads the
        // new list.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_APPS, appsJson).commit();
    }

    public int getAppCount() {
        return apps.size();
    }

    /**
     * Returns the repository's own list rather than a copy; getRecentApps hands out the same
     * object.
     */
    public ArrayList<AppItem> getApps() {
        return apps;
    }

    /**
     * In the server's order, which lists the newest apps first.
     */
    public ArrayList<AppItem> getRecentApps() {
        return apps;
    }

    /**
     * Most downloaded first.
     */
    public ArrayList<AppItem> getTrendingApps() {
        // Sorts a copy, so getApps and getRecentApps keep the server order. The comparator puts
        // larger counts first: counts 5, 12 and 3 come out as 12, 5 and 3. Collections.sort is
        // stable, so apps with equal counts keep their server order.
        ArrayList<AppItem> trending = new ArrayList<>(apps);
        Collections.sort(trending, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                return b.getDownloadCount() - a.getDownloadCount();
            }
        });
        return trending;
    }
}
