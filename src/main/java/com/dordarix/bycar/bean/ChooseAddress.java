/*
 * Carries one picked address: a title, the address text and its map coordinate as a LatLonPoint.
 */
package com.dordarix.bycar.bean;

import com.amap.api.services.core.LatLonPoint;
import com.android.framewok.entity.BaseEntity;

public class ChooseAddress extends BaseEntity {
    public String title;
    public String address;
    public LatLonPoint latLonPoint;
}
