// Stand-in for the AMap SDK's CameraUpdate: a camera target and zoom, or bounds to fit.
package com.amap.api.maps;

import android.util.Pair;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition position(AMap map) {
        if (bounds == null) return CameraPosition.fromLatLngZoom(target, zoom);
        Pair<Float, LatLng> span = map.calculateZoomToSpanLevel(padding, padding, padding, padding,
                bounds.southwest, bounds.northeast);
        return CameraPosition.fromLatLngZoom(span.second, span.first);
    }
}
