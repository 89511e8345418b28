// Stand-in for the Google Maps SDK's CameraPosition: the camera's centre and zoom (tilt and bearing
// are kept as given; the stand-in map draws straight down, north up).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * Skips the real null-target and tilt-range checks.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
