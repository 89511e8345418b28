// Stand-in for the Google Maps SDK's GoogleMap and its renderer: keeps the markers, polygons and
// polylines the app adds (in the public lists below, drawing order), the camera and the map type;
// projects through Projection over the view SupportMapFragment made; draws on that view the map
// type's ground colour, the polygons, the lines and the markers (each its icon's image, placed by
// its anchor, or a dot when it has none); and turns a tap on the view into a marker click (a
// visible marker within 40 px) or else a map click.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    // Ground colour per map type: none, normal, satellite, terrain, hybrid
    private static final int[] GROUND = {0xffeeeeee, 0xfff2efe9, 0xff3b5323, 0xffe4ead3, 0xff3b5323};

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final List<Marker> markers = new Shapes<>();
    public final List<Polygon> polygons = new Shapes<>();
    public final List<Polyline> polylines = new Shapes<>();
    private final UiSettings uiSettings = new UiSettings();
    // Marker images by resource, decoded once rather than on every draw
    private final Map<Integer, Bitmap> icons = new HashMap<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private float downX, downY;
    View view;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        // Tilt and bearing always reset to 0 here; the real map keeps them unless the update sets
        // them.
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                Math.max(2, Math.min(getMaxZoomLevel(), zoom)), 0, 0);
        changed();
    }

    /** The stand-in does not animate: the camera is there at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Fixed at 21; the real maximum depends on the map type and the camera's location.
     */
    public float getMaxZoomLevel() {
        return 21;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
        changed();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored: no location dot is drawn, and no SecurityException is thrown without
        // location permission, unlike the real map.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        // Accepts options without a position, which the real map rejects with
        // IllegalArgumentException.
        return new Marker(markers, options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(polygons, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(polylines, options);
    }

    public void setMapType(int type) {
        mapType = type;
        changed();
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    private void changed() {
        if (view != null) {
            view.invalidate();
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(GROUND[mapType]);
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Polygon polygon : polygons) {
            Path path = path(projection, polygon.getPoints());
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            stroke(canvas, paint, path, polygon.getStrokeColor(), polygon.getStrokeWidth());
        }
        for (Polyline line : polylines) {
            stroke(canvas, paint, path(projection, line.getPoints()), line.getColor(), line.getWidth());
        }
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                Point point = projection.toScreenLocation(marker.getPosition());
                Bitmap icon = marker.getIconResource() == 0 ? null : icons.computeIfAbsent(marker.getIconResource(),
                        id -> BitmapFactory.decodeResource(view.getResources(), id));
                if (icon != null) {
                    canvas.drawBitmap(icon, point.x - marker.getAnchorU() * icon.getWidth(), point.y - marker.getAnchorV() * icon.getHeight(), null);
                    continue;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffffffff);
                canvas.drawCircle(point.x, point.y, 8, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xff000000);
                canvas.drawCircle(point.x, point.y, 8, paint);
            }
        }
    }

    private static Path path(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (LatLng latLng : points) {
            Point point = projection.toScreenLocation(latLng);
            if (path.isEmpty()) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        return path;
    }

    private static void stroke(Canvas canvas, Paint paint, Path path, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(0);
    }

    boolean onTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
            tap(Math.round(event.getX()), Math.round(event.getY()));
        }
        return true;
    }

    private void tap(int x, int y) {
        Projection projection = getProjection();
        Marker hit = null;
        double nearest = 40;
        for (Marker marker : markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(point.x - x, point.y - y);
            if (marker.isVisible() && distance <= nearest) {
                hit = marker;
                nearest = distance;
            }
        }
        if (hit != null) {
            if (markerClickListener != null) {
                // The result is ignored; on false the real map moves the camera to the marker and
                // opens its info window.
                markerClickListener.onMarkerClick(hit);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    // A list that redraws the map when a shape joins or leaves it
    private class Shapes<T> extends ArrayList<T> {
        @Override
        public boolean add(T shape) {
            changed();
            return super.add(shape);
        }

        @Override
        public boolean remove(Object shape) {
            changed();
            return super.remove(shape);
        }
    }
}
