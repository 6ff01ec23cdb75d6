/*
 * Distance and total amount as Strings, plus the int number_coupon.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class OrderFreightEntity extends BaseEntity {

    public String distance;
    public String total_amount;
    public int number_coupon;
}
