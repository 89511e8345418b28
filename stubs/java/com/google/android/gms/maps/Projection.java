// Stand-in for the Google Maps SDK's Projection: Web Mercator at the camera's zoom (a world
// 256 * 2^zoom pixels wide), the camera's centre at the middle of the map view. A snapshot: a later
// camera move does not change it.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final double worldSize;
    private final double left;
    private final double top;
    private final int width;

    Projection(CameraPosition camera, int width, int height) {
        this.width = width;
        worldSize = 256 * Math.pow(2, camera.zoom);
        left = x(camera.target.longitude) * worldSize - width / 2.0;
        top = y(camera.target.latitude) * worldSize - height / 2.0;
    }

    public Point toScreenLocation(LatLng location) {
        // the world's copy nearest the camera's centre, as across the antimeridian
        double x = x(location.longitude) * worldSize - left, centre = width / 2.0;
        x -= Math.round((x - centre) / worldSize) * worldSize;
        return new Point((int) Math.round(x),
                (int) Math.round(y(location.latitude) * worldSize - top));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x + left) / worldSize;
        double y = (point.y + top) / worldSize;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    // World coordinates from 0 to 1: x eastwards from 180° W, y southwards from the top edge.
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
