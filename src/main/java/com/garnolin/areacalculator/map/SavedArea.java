/*
 * Plain holder for one saved measurement. loadAreas fills the scalar fields from cursor columns
 * 0–7 and points from that measure's point rows.
 */
package com.garnolin.areacalculator.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Represents a single area loaded from the local SQLite database
 * into memory.
 *
 * Instances are created by AreaLoader.loadAreas() and stored in
 * DeviceUtils.measurements for quick access (e.g. tap-to-identify lookups).
 */
public class SavedArea {
    public int measureId;                   // database row ID
    public int mapType;
    public int type;                    // area type (1 or 2, selects the containment test)
    public String zoom;
    public String areaText;
    public String unitType;
    public String perimeter;
    public String name;
    /**
     * Left null by loadAreas when the measure has no point rows.
     */
    public ArrayList<LatLng> points;    // polygon vertices
}
