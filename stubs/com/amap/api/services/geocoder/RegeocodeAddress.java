// Stand-in for the AMap search SDK's RegeocodeAddress: the device location's city and the point's
// coordinates; there is no street data, so township, neighbourhood and building are empty.
package com.amap.api.services.geocoder;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class RegeocodeAddress {

    private final String formatAddress;

    RegeocodeAddress(LatLonPoint point) {
        formatAddress = String.format(Locale.US, "%s %.6f,%.6f", AMapLocationClient.getDeviceCity(),
                point.getLatitude(), point.getLongitude());
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getTownship() {
        return "";
    }

    public String getNeighborhood() {
        return "";
    }

    public String getBuilding() {
        return "";
    }
}
