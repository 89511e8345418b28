/*
 * An Application subclass that opens the mapmeasure shared preferences in onCreate and offers
 * static getters and setters for the area and distance unit names. The static preferences and
 * editor stay null until onCreate has run successfully, so a call before then throws
 * NullPointerException.
 */
package com.garnolin.areacalculator.utils;

import android.app.Application;
import android.content.SharedPreferences;

public class PreferenceManager extends Application {

    static SharedPreferences preferences;
    static SharedPreferences.Editor editor;

    public static String getAreaUnit() {
        // Returns "square meter" for the area unit and "meter" for the distance unit when nothing
        // has been saved.
        return preferences.getString("unitarea", "square meter");
    }

    public static void setAreaUnit(String unit) {
        editor.putString("unitarea", unit);
        // commit writes synchronously, so the new unit is stored before the setter returns.
        editor.commit();
    }

    public static String getDistanceUnit() {
        return preferences.getString("unitdistance", "meter");
    }

    public static void setDistanceUnit(String unit) {
        editor.putString("unitdistance", unit);
        editor.commit();
    }


    private void initPreferences() {
        // MODE_PRIVATE limits the file to this app. The one editor made here is reused by both
        // setters.
        preferences = getSharedPreferences("mapmeasure", MODE_PRIVATE);
        editor = preferences.edit();
        editor.commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            initPreferences();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
