// Stand-in for the AMap SDK's BitmapDescriptorFactory: no map is drawn, so the icon is not loaded.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
