// Stand-in for the AMap SDK's CoordinateConverter: converts Baidu (BD-09) points to AMap's GCJ-02
// with the usual closed formula.
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    /** BAIDU is the only source system here. */
    public CoordinateConverter from(CoordType type) {
        // Type ignored; all input is taken as BD-09.
        return this;
    }

    public CoordinateConverter coord(DPoint point) throws Exception {
        this.point = point;
        return this;
    }

    public DPoint convert() throws Exception {
        double x = point.getLongitude() - 0.0065, y = point.getLatitude() - 0.006, k = Math.PI * 3000 / 180;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * k);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * k);
        DPoint result = new DPoint();
        result.setLatitude(z * Math.sin(theta));
        result.setLongitude(z * Math.cos(theta));
        return result;
    }

    public enum CoordType {
        BAIDU
    }
}
