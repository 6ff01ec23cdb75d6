/*
 * Latitude and longitude kept as Strings, so callers must parse them.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class LocationEntity extends BaseEntity {

    public String latitude;
    public String longitude;
}
