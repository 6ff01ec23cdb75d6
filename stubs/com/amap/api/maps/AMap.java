// Stand-in for the AMap SDK's map controller: no map is drawn; it keeps its markers, lines and
// camera, and tells the camera listener of each move afterwards on the main looper, as the real one does.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    // the real map opens on Beijing at zoom 10
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10);
    private OnCameraChangeListener cameraListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(markers, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(polylines, options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        final CameraPosition position = update.position(this);
        camera = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    // Each move gives one onCameraChange, then onCameraChangeFinish; the real map
                    // calls onCameraChange repeatedly while the camera moves.
                    cameraListener.onCameraChange(position);
                    cameraListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
        activateLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (enabled) activateLocation();
        else if (locationSource != null) locationSource.deactivate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    private void activateLocation() {
        if (myLocationEnabled && locationSource != null) {
            // the real map draws the reported point as the my-location dot; nothing is drawn here
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(android.location.Location location) {
                }
            });
        }
    }

    /**
     * The zoom (first) and centre (second) that show both points inside the map view less the
     * paddings, on a Web Mercator map of 256-pixel tiles, zoom kept within 3..19.
     */
    public Pair<Float, LatLng> calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop,
            int paddingBottom, LatLng latLng1, LatLng latLng2) {
        double x1 = x(latLng1.longitude), x2 = x(latLng2.longitude), y1 = y(latLng1.latitude), y2 = y(latLng2.latitude);
        double w = Math.max(1, view.getWidth() - paddingLeft - paddingRight);
        double h = Math.max(1, view.getHeight() - paddingTop - paddingBottom);
        double fit = Math.min(w / Math.max(Math.abs(x1 - x2), 1e-9), h / Math.max(Math.abs(y1 - y2), 1e-9)) / 256;
        float zoom = (float) Math.max(3, Math.min(19, Math.log(fit) / Math.log(2)));
        double scale = 256 * Math.pow(2, zoom);
        // the span's centre goes to the centre of the padded area, so the camera is off it by half the padding difference
        double cx = (x1 + x2) / 2 + (paddingRight - paddingLeft) / 2.0 / scale;
        double cy = (y1 + y2) / 2 + (paddingBottom - paddingTop) / 2.0 / scale;
        return Pair.create(zoom, new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * cy)))), cx * 360 - 180));
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
