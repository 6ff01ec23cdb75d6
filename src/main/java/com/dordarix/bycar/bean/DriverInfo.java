/*
 * Driver phone, avatar and car licence picture, nested in OrderInfo as driver_info.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class DriverInfo extends BaseEntity {
    public String phone;
    public String avatar;
    public String car_licence_pic;
}
