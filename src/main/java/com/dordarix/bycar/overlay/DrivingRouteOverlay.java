/*
 * Turns a searched drive path into map objects. The constructor flattens start, every step's
 * polyline points and end into one ordered point list, plus the optional through points. addToMap
 * draws start and end markers with their icons, a default marker per through point and one
 * route-coloured polyline, and records each of them. removeFromMap takes those recorded objects
 * off the map again, and zoomToSpan fits the camera to the route points.
 */
package com.dordarix.bycar.overlay;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.dordarix.bycar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a drive route on the map: the line through its steps, a start and an end marker and a
 * marker for each point passed through.
 */
public class DrivingRouteOverlay {
    private final AMap aMap;
    private final int color;
    private final LatLng start;
    private final LatLng end;
    /**
     * Ordered route: start, then each step's points in step order, then end, so it always holds at
     * least two points.
     */
    private final List<LatLng> points = new ArrayList<>();
    private final List<LatLng> throughPoints = new ArrayList<>();
    /**
     * Every marker placed by addToMap, start and end first; removeFromMap removes all of them and
     * then forgets them.
     */
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        color = ContextCompat.getColor(context, R.color.common_color);
        this.start = toLatLng(start);
        this.end = toLatLng(end);
        points.add(this.start);
        for (DriveStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) points.add(toLatLng(point));
        }
        points.add(this.end);
        // A null list means no through points, so only the start and end markers are drawn.
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) this.throughPoints.add(toLatLng(point));
        }
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.starting_point))));
        markers.add(aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point))));
        for (LatLng point : throughPoints) markers.add(aMap.addMarker(new MarkerOptions().position(point)));
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(18));
    }

    public void removeFromMap() {
        for (Marker marker : markers) marker.remove();
        markers.clear();
        // The null check lets this run before addToMap, or a second time, without failing.
        if (polyline != null) polyline.remove();
        polyline = null;
    }

    /**
     * Moves the camera so the whole route shows.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Only route points are included, so a through-point marker away from the line can fall
        // outside the view; 50 is the padding around the bounds.
        for (LatLng point : points) builder.include(point);
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
