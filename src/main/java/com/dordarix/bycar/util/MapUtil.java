/*
 * Converts a search point to a map coordinate, copying latitude and longitude without any
 * transformation.
 */
package com.dordarix.bycar.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class MapUtil {

    /**
     * 搜索结果的坐标转为地图的坐标
     */
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
