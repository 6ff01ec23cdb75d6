// Stand-in for the AMap SDK's AMapUtils: the great-circle distance, computed.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    /** Distance in metres on a sphere of the Earth's mean radius (haversine). */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double dp = Math.sin((p2 - p1) / 2), dl = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(dp * dp + Math.cos(p1) * Math.cos(p2) * dl * dl)));
    }
}
