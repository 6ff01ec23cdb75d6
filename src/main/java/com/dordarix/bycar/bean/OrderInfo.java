/*
 * Full detail of one order: codes and sn, sender and recipient names, phones, addresses and
 * locations, goods description and image, and amounts such as freight, premium, coupon sum and
 * balance. It also holds timing, scores, and the driver's and user's info as nested objects. Only
 * cancel_number, status, number_coupon and goods_type are ints, and every other scalar is a String
 * that needs parsing.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class OrderInfo extends BaseEntity {

    public String pay_time;
    public String coupon_sum;
    public String refuse_reason;
    public String order_code;
    public String order_sn;
    public String driver_name;
    public String pay_amount;
    public String driver_id;
    public String premium;
    public String total_amount;
    public String driver_phone;
    public String type;
    public String user_id;
    public String urgent;
    public String sender_addr_detail;
    public String recipients_name;
    public String recipients_phone;
    public String sender_addr;
    public String freight;
    public String sender_name;
    public String driver_get_time;
    public String distance;
    public String distance_user;
    public String goods_name;
    public int cancel_number;
    public String driver_score;
    public String score;
    public String sender_phone;
    public String value;
    /**
     * status is an int here, while OrdersListEntity keeps status as a String.
     */
    public int status;
    public String send_time;
    public String weight;
    public DriverInfo driver_info;
    public String recipients_addr;
    public String car_num;
    public String car_info;
    public String share_id;
    public String avatar;

    public String goods_attribute;
    public String goods_explain;
    public String goods_img;
    public String recipients_addr_detail;
    public String dest_location;
    public String sender_location;

    public String balance;
    public int number_coupon;
    public String door;
    public int goods_type;
    public String sex;

    public UserInfo user_info;
}
