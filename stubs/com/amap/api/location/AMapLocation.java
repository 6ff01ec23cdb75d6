// Stand-in for the AMap SDK's AMapLocation: a successful fix at the device location set on
// AMapLocationClient.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String city;

    AMapLocation(double latitude, double longitude, String city) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        setAccuracy(10);
        setTime(System.currentTimeMillis());
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    /** 1: a GPS fix. */
    public int getLocationType() {
        return 1;
    }
}
