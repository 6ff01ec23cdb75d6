// Stand-in for the AMap SDK's Polyline: a line the map keeps (not drawn); the map makes it with its list.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

    private final List<Polyline> map;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }
}
