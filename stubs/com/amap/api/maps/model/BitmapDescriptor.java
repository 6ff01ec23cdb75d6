// Stand-in for the AMap SDK's BitmapDescriptor: an icon handle; no map is drawn, so it holds nothing.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
