/*
 * Holds a measurement's name, unit type, zoom level, value and perimeter as text, and its map and
 * measure types as ints, each through a matching get and set pair.
 */
package com.garnolin.areacalculator.map;

/**
 * Plain holder for one measure row as it is written to the database. Fields stay null or 0 until
 * set, and no value is checked.
 */
public class PlaceInfo {
    String name;
    String unitType;
    /**
     * Zoom level, value and perimeter are kept as strings, so numbers must be turned into text
     * before they are set and parsed after they are read.
     */
    String zoomLevel;
    String value;
    String perimeter;
    int mapType;
    int measureType;

    public String getName() {
        return name;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    public void setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public int getMeasureType() {
        return measureType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getZoomLevel() {
        return zoomLevel;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setPerimeter(String perimeter) {
        this.perimeter = perimeter;
    }

    public String getValue() {
        return value;
    }

    public String getPerimeter() {
        return perimeter;
    }
}
