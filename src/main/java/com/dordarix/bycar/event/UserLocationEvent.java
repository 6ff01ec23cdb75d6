/*
 * Wraps one AMapLocation from the AMap location library, set at construction and read through
 * getaMapLocation.
 */
package com.dordarix.bycar.event;

import com.amap.api.location.AMapLocation;

public class UserLocationEvent {

    private AMapLocation aMapLocation;

    public UserLocationEvent(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }
}
