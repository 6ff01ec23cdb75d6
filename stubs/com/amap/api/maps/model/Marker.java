// Stand-in for the AMap SDK's Marker: a point the map keeps (not drawn); the map makes it with its list.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private LatLng position;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }
}
