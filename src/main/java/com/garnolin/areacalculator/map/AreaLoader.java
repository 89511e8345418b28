/*
 * Keeps an in-memory copy of the saved measurements and hit-tests map positions against it.
 * loadAreas rebuilds the shared DeviceUtils.measurements list from MeasureDatabase: one SavedArea
 * per measure row, with its points read by a second query per row. findAreaAt scans that same
 * list, so it sees whatever loadAreas last stored. A hit also becomes
 * DeviceUtils.currentMeasurement.
 */
package com.garnolin.areacalculator.map;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.garnolin.areacalculator.database.MeasureDatabase;
import com.garnolin.areacalculator.utils.DeviceUtils;

import java.util.ArrayList;

/*
 * Loads all saved area data from the SQLite database into memory.
 */
public class AreaLoader {

    // Map zoom level resolutions used as the tolerance for the point-on-path test
    static float[] resolutions = {
            156412, 78206,39103,19551,9776,4888,2444,//7
            1222, 610.984f, 305.492f, 152.746f, 76.373f,
            38.187f, 19.093f, 9.547f, 4.773f, 2.387f, 1.193f,
            0.596f, 0.298f};

    /**
     * Checks all saved areas to find which one (if any) contains the given point.
     * Returns the area ID, or -1 if no area contains the point.
     */
    public static int findAreaAt(LatLng pos, float zoom) {



        // Areas are tested in list order, so where areas overlap the first one loaded wins. Type 1
        // areas use polygon containment with non-geodesic edges. Type 2 areas use a
        // point-on-polyline test whose tolerance comes from resolutions[(int) zoom - 2]; zoom 15.7
        // truncates to 15, picks index 13 and allows 19.093.
        int s = DeviceUtils.measurements.size();
        for (int i = 0; i < s; i++) {
            if (DeviceUtils.measurements.get(i).type == 1
                    && com.google.maps.android.PolyUtil.containsLocation(pos, DeviceUtils.measurements.get(i).points, false)) {

                DeviceUtils.currentMeasurement = DeviceUtils.measurements.get(i);
                return DeviceUtils.measurements.get(i).measureId;

            } else if (DeviceUtils.measurements.get(i).type == 2
                    && com.google.maps.android.PolyUtil.isLocationOnPath(pos,
                    DeviceUtils.measurements.get(i).points, false,
                    resolutions[(int) zoom - 2])) {

                DeviceUtils.currentMeasurement = DeviceUtils.measurements.get(i);
                return DeviceUtils.measurements.get(i).measureId;
            }
        }
        // Reached for an empty list or when nothing matches; currentMeasurement then keeps its
        // previous value.
        return -1;
    }

    /**
     * Loads all areas from the local SQLite database into DeviceUtils.measurements.
     */
    public static void loadAreas(Context context) {
        // The list is emptied before the database is opened, so a failure below leaves only the
        // areas added before it.
        DeviceUtils.measurements.clear();
        // The database and its cursor close on both paths, before the catch runs.
        try (MeasureDatabase db = new MeasureDatabase(context);
             Cursor res = db.getAllMeasures()) {
            if (res.moveToFirst()) {
                do {
                    SavedArea area = new SavedArea();
                    // Every column is read as a string and parsed. A non-numeric id, map type or
                    // type throws, and the silent catch ends the whole load at this row.
                    area.measureId = Integer.parseInt(res.getString(0));
                    area.name = res.getString(1);
                    area.mapType = Integer.parseInt(res.getString(2));
                    area.type = Integer.parseInt(res.getString(3));
                    area.zoom = res.getString(4);
                    area.areaText = res.getString(5);
                    area.unitType = res.getString(6);
                    area.perimeter = res.getString(7);

                    // Load polygon points for this area
                    Cursor polyRes = db.getPolygons(area.measureId);
                    // A measure without point rows keeps points null.
                    if (polyRes.moveToFirst()) {
                        area.points = new ArrayList<>();
                        do {
                            area.points.add(new LatLng(
                                    Double.parseDouble(polyRes.getString(1)),
                                    Double.parseDouble(polyRes.getString(2))));
                        } while (polyRes.moveToNext());
                    }
                    polyRes.close();

                    // An area is added only after its points are read, so a failed parse never
                    // leaves a half-filled area in the list.
                    DeviceUtils.measurements.add(area);
                } while (res.moveToNext());
            }
        } catch (Exception e) {
            // Handle error silently
        }
    }
}
