/*
 * Stores and reads one string flag under the key "isFirstTimeLoading" in the private "USER PREFS"
 * preferences. The constructor opens the file and keeps a single editor that the setter reuses.
 */
package com.garnolin.areacalculator;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Save data in Key-Value pair
 */

public class FirstTimePrefs {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public String firstTimeKey = "isFirstTimeLoading";

    public FirstTimePrefs(Context applicationContext) {
        prefs = applicationContext.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getFirstTimeLoading() {
        // Returns an empty string until setFirstTimeLoading has written a value.
        return prefs.getString(firstTimeKey, "");
    }
    public void setFirstTimeLoading(String isFirstTime) {
        editor.putString(firstTimeKey, isFirstTime);
        // commit writes synchronously, so a read that follows on the same prefs sees the new
        // value.
        editor.commit();
    }

}
