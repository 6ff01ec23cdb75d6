// Stand-in for the AMap SDK's MarkerOptions: only the position is kept, as no icon is drawn.
package com.amap.api.maps.model;

public final class MarkerOptions {

    LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
