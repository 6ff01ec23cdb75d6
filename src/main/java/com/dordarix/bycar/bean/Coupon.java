/*
 * One coupon: activity, ids, name, price, dates, custom text, phone and code, with coupon_status
 * as the only int field.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class Coupon extends BaseEntity {

    public String coupon_activity_id;
    public String coupon_name;
    public String coupon_price;
    public String coupon_date;
    public String coupon_expire_time;
    public String coupon_custom;
    public String coupon_receive_id;
    public String coupon_id;
    public String coupon_phone;
    public String coupon_code;
    public int coupon_status;
}
