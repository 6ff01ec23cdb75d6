/*
 * Order creation data: order_sn, pay and coupon amounts, premium, type, urgent and door as
 * Strings, plus a coupon count and an int status.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class CreateOrderEntity extends BaseEntity {

    public String pay_amount;
    public String coupon_sum;
    public String premium;
    public String type;
    public String urgent;
    public String order_sn;
    public String door;
    public int number_coupon;
    public String send_time;
    public int status;
}
