/*
 * Address record with contact details, address details and a default flag. Its location string
 * holds a comma-separated pair that getLatLonPoint turns into an AMap point.
 */
package com.dordarix.bycar.bean;

import com.amap.api.services.core.LatLonPoint;
import com.android.framewok.entity.BaseEntity;

public class AddressInfo extends BaseEntity {

    public String name;
    public String address;
    public String detail;
    public String phone;
    public String linkman;
    public String uname;
    public String addr_id;
    public String addr_detail;
    public String location;
    public String is_default;
    public String title;

    public LatLonPoint latLonPoint;

    /**
     * Splits on the comma and reads the first part as latitude, so "30.5,114.3" gives
     * LatLonPoint(30.5, 114.3); input with no comma gives null. The point is returned without
     * setting the latLonPoint field.
     */
    public LatLonPoint getLatLonPoint(String location){
        LatLonPoint latLonPoint = null;

        if (location.contains(",")) {
            String[] strings = location.split(",");
            latLonPoint = new LatLonPoint(Double.parseDouble(strings[0]),Double.parseDouble(strings[1]));
        }

        return latLonPoint;
    }
}
